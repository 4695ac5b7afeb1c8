/*
 * Stores LCDownload rows through ORMLite on top of BaseDao. Bulk writes come in two kinds.
 * createOrUpdateAll and updateAll write row by row with no transaction and compare the changed-row
 * count with the list size. The methods ending in InTransaction run the whole loop in one ORMLite
 * transaction, so a thrown exception rolls every row back. The static helpers call the
 * non-transactional methods on the instance they are given.
 */
package download.store;

import android.content.Context;

import com.tellaza.pad.db.table.LCDownload;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import app.db.base.BaseDao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadDao extends BaseDao<LCDownload> {

    public DownloadDao(Context context) {
        super(context);
    }

    @Override
    public Dao<LCDownload, Integer> getDao() throws SQLException {
        return dbHelper.getDao(LCDownload.class);
    }

    public void clearTable() {
        deleteAll(LCDownload.class);
    }

    public int countByRecordId(String recordId) {
        // Counts rows whose recordId column equals the argument, via BaseDao.countByField.
        return countByField("recordId", recordId);
    }

    public final boolean createOrUpdateAll(final List<LCDownload> downloads) {
        // Example: three downloads that each change one row give 3 == 3, so true; an empty list
        // gives 0 == 0, also true.
        int count = 0;
        try {
            for (LCDownload download : downloads) {
                Dao.CreateOrUpdateStatus createOrUpdateStatus = getDao().createOrUpdate(download);
                count += createOrUpdateStatus.getNumLinesChanged();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count == downloads.size();
    }

    public static boolean createOrUpdateInTransaction(DownloadDao instance, final List<LCDownload> downloads) {
        return instance.createOrUpdateAll(downloads);
    }

    public final boolean updateAll(final List<LCDownload> downloads) {
        int count = 0;
        try {
            for (LCDownload download : downloads) {
                // A download with no matching row adds 0, so the method returns false while the
                // other updates remain.
                int update = getDao().update(download);
                count += update;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count == downloads.size();
    }

    public boolean createOrUpdateAllInTransaction(final List<LCDownload> downloads) {
        boolean result = false;
        try {
            ConnectionSource connectionSource = getDao().getConnectionSource();
            TransactionManager transactionManager = new TransactionManager(connectionSource);
            // Success here means the transaction finished without a SQLException; per-row change
            // counts are not checked.
            transactionManager.callInTransaction(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    for (LCDownload download : downloads) {
                        getDao().createOrUpdate(download);
                    }
                    return true;
                }
            });
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean updateInTransaction(DownloadDao instance, final List<LCDownload> downloads) {
        return instance.updateAll(downloads);
    }

    public boolean updateOne(LCDownload download) {
        // True only when BaseDao.update returns exactly 1.
        return update(download) == 1;
    }

    public boolean updateAllInTransaction(final List<LCDownload> downloads) {
        boolean result = false;
        try {
            ConnectionSource connectionSource = getDao().getConnectionSource();
            TransactionManager transactionManager = new TransactionManager(connectionSource);
            result = transactionManager.callInTransaction(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    int count = 0;
                    for (LCDownload download : downloads) {
                        count += getDao().update(download);
                    }
                    // Returning false does not throw, so the transaction still commits the updates
                    // made; the caller learns of the shortfall only from the false result.
                    return count == downloads.size();
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
