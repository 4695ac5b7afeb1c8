/*
 * Reads and writes the password columns of a channel's row. Each save looks the row up, creates a
 * new object when none is found, sets one column and writes it with createOrUpdate. SQL errors are
 * printed and swallowed, and queries then return null.
 */
package app.cache.dao;

import android.content.Context;
import android.text.TextUtils;

import app.db.base.BaseDao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Reads and writes the stored passwords of channels, one row per device id, channel id and
 * product id. An empty product id drops the product filter.
 */
public class ChannelExtraDao extends BaseDao<ChannelExtra> {

    public ChannelExtraDao(Context context) {
        super(context);
    }

    @Override
    public Dao<ChannelExtra, Integer> getDao() throws SQLException {
        return dbHelper.getDao(ChannelExtra.class);
    }

    /**
     * @return the row of the channel, or null when there is none or the query fails
     */
    public ChannelExtra queryExtra(String did, String cid, String pid) {
        try {
            // When several rows match, for example with an empty pid across products, only the
            // first is used.
            List<ChannelExtra> rows = where(getDao().queryBuilder().where(), did, cid, pid).query();
            return rows.isEmpty() ? null : rows.get(0);
        } catch (SQLException e) {
            // A failed query returns null, just as no row does.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The read-modify-write keeps the other password columns of an existing row.
     */
    public void savePassword(String did, String cid, String pid, String password) {
        ChannelExtra extra = findOrNew(did, cid, pid);
        extra.setDevicePassword(password);
        save(extra);
    }

    public void updateCloudPassword(String did, String cid, String pid, String password) {
        ChannelExtra extra = findOrNew(did, cid, pid);
        extra.setCloudPassword(password);
        save(extra);
    }

    public void saveCloudPasswordList(String did, String cid, String pid, String passwords) {
        ChannelExtra extra = findOrNew(did, cid, pid);
        extra.setCloudListPassword(passwords);
        save(extra);
    }

    /**
     * Deletes every matching row, so an empty pid removes the channel's rows for all products.
     */
    public void deleteExtra(String did, String cid, String pid) {
        try {
            DeleteBuilder<ChannelExtra, Integer> builder = getDao().deleteBuilder();
            where(builder.where(), did, cid, pid);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private ChannelExtra findOrNew(String did, String cid, String pid) {
        ChannelExtra extra = queryExtra(did, cid, pid);
        // A new object is written with the pid as given, even an empty one.
        return extra != null ? extra : new ChannelExtra(did, cid, pid);
    }

    /**
     * Failures are only printed, so callers cannot tell that nothing was stored.
     */
    private void save(ChannelExtra extra) {
        try {
            getDao().createOrUpdate(extra);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * SelectArg binds each value as a query parameter instead of placing it in the SQL text.
     */
    private static Where<ChannelExtra, Integer> where(Where<ChannelExtra, Integer> where, String did, String cid, String pid)
            throws SQLException {
        where.eq("did", new SelectArg(did)).and().eq("cid", new SelectArg(cid));
        // A null or empty pid leaves out the product filter.
        if (!TextUtils.isEmpty(pid)) {
            where.and().eq("pid", new SelectArg(pid));
        }
        return where;
    }
}
