/*
 * Stores alarm picture URLs as one ORMLite row per URL, tied to a message id and to that message's
 * product, device and channel ids. Rows are written per message, deleted by message or by device
 * and channel, and read back as URL strings, and replacePicUrls combines a delete with a save. SQL
 * errors are printed and turned into false or an empty result rather than thrown.
 */
package app.alarm.cache.picdb;

import android.content.Context;

import com.tellaza.pad.db.table.AlarmPicURL;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import app.db.base.BaseDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AlarmPicUrlDao extends BaseDao<AlarmPicURL> {
    public AlarmPicUrlDao(Context context) {
        super(context);
    }

    @Override
    public Dao<AlarmPicURL, Integer> getDao() throws SQLException {
        return dbHelper.getDao(AlarmPicURL.class);
    }

    /**
     * index stays -1 when insert throws, so false means either an exception or an insert that
     * itself returned -1.
     */
    public boolean saveUrl(AlarmPicURL picURL) {
        int index = -1;
        try {
            index = insert(picURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index != -1;
    }

    /**
     * Returns false only for a null message or a null URL array. Failures of single saves are
     * ignored and the result is still true, and an empty array writes nothing and returns true.
     */
    public boolean saveAllPicUrls(UniAlarmMessageInfo info) {
        if (info == null || info.getPicurlArray() == null) {
            return false;
        }
        for (String url : info.getPicurlArray()) {
            AlarmPicURL plu = new AlarmPicURL();
            plu.setAlarmMessageId(info.getId());
            plu.setAlarmDeviceId(info.getDeviceId());
            plu.setAlarmChannelId(info.getChildId());
            plu.setAlarmProductId(info.getProductId());
            plu.setPicURL(url);
            saveUrl(plu);
        }
        return true;
    }

    /**
     * A row is deleted only when device, channel and product all match.
     */
    public boolean deleteByDevice(String productKey, String deviceId, String channelId) {
        try {
            DeleteBuilder<AlarmPicURL, Integer> builder = getDao().deleteBuilder();
            Where<AlarmPicURL, Integer> where = builder.where();
            where.eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId).and().eq("alarmProductId", productKey);
            builder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteByMessageId(long messageId) {
        try {
            DeleteBuilder<AlarmPicURL, Integer> builder = getDao().deleteBuilder();
            Where<AlarmPicURL, Integer> where = builder.where();
            where.eq("alarmMessageId", Long.valueOf(messageId));
            builder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rows come back ordered by id ascending; on a SQLException the result is an empty list.
     */
    public List<String> queryUrlsByMessageId(long messageId) {
        List<AlarmPicURL> list = new ArrayList<>();
        try {
            QueryBuilder<AlarmPicURL, Integer> builder = getDao().queryBuilder();
            Where<AlarmPicURL, Integer> where = builder.where();
            where.eq("alarmMessageId", Long.valueOf(messageId));
            builder.orderBy("id", true);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<String> urls = new ArrayList<>();
        for (AlarmPicURL url : list) {
            urls.add(url.getPicURL());
        }
        return urls;
    }

    /**
     * Deleting first stops URLs from piling up when the same message is saved again. The method
     * always returns true, and a null info throws at getId.
     */
    public boolean replacePicUrls(UniAlarmMessageInfo info) {
        deleteByMessageId(info.getId());
        saveAllPicUrls(info);
        return true;
    }
}
