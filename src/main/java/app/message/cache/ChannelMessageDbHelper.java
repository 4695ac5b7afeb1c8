package app.message.cache;

import android.content.Context;

import app.db.base.DatabaseHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.tellaza.pad.db.table.message.ChannelLatestMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The table of the latest message of each channel in the app's database.
 */
public class ChannelMessageDbHelper {

    private final DatabaseHelper helper;

    public ChannelMessageDbHelper(Context context) {
        helper = DatabaseHelper.getHelper(context);
    }

    public Dao<ChannelLatestMessage, Integer> getDao() throws SQLException {
        return helper.getDao(ChannelLatestMessage.class);
    }

    /** Empties the table of a table class. */
    public void clearTable(Class<?> table) {
        try {
            helper.getDao(table);
            TableUtils.clearTable(helper.getConnectionSource(), table);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Every row; none on failure. */
    public List<ChannelLatestMessage> queryAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Adds the row, or updates the row with its id. */
    public void save(ChannelLatestMessage message) {
        try {
            getDao().createOrUpdate(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
