package app.db.base;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ORMLite DAOs: the shared database helper and the common reads and writes of one
 * table. Values always go into the SQL as arguments.
 *
 * @param <T> the table class
 */
public abstract class BaseDao<T> {

    public DatabaseHelper dbHelper;

    public BaseDao(Context context) {
        dbHelper = DatabaseHelper.getHelper(context);
    }

    /**
     * @return the DAO of the table class, from {@code dbHelper.getDao(T.class)}
     */
    public abstract Dao<T, Integer> getDao() throws SQLException;

    /**
     * @return the number of rows added, or -1 on failure
     */
    public int insert(T t) {
        try {
            return getDao().create(t);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * @return the number of rows changed, or -1 on failure
     */
    public int update(T t) {
        try {
            return getDao().update(t);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * @return every row, or an empty list on failure
     */
    public List<T> findAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * @return the rows whose column holds the value, or an empty list on failure
     */
    public List<T> findByColumn(String column, Object value) {
        try {
            return getDao().queryBuilder().where().eq(column, new SelectArg(value)).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * @return the number of rows whose field holds the value, or 0 on failure
     */
    public int countByField(String field, Object value) {
        try {
            return (int) getDao().queryBuilder().where().eq(field, new SelectArg(value)).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Removes every row of the table of this class.
     *
     * @return the number of rows removed, or -1 on failure
     */
    public int deleteAll(Class<T> clazz) {
        try {
            Dao<T, ?> dao = dbHelper.getDao(clazz);
            return dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Removes the rows whose "recordId" column holds this id.
     *
     * @return the number of rows removed, or -1 on failure
     */
    public int deleteByRecordId(Object recordId) {
        try {
            DeleteBuilder<T, Integer> builder = getDao().deleteBuilder();
            builder.where().eq("recordId", new SelectArg(recordId));
            return builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Removes every row of this DAO's table, so that nothing cached in it outlives the cache it
     * belongs to.
     */
    public void flush() {
        try {
            getDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
