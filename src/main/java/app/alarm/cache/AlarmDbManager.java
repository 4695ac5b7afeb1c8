/*
 * Stores alarm messages in a local database as two tables: message rows, and picture URLs keyed by
 * message id. Callers work with UniAlarmMessageInfo. toRow turns it into a ChannelAlarmMessage
 * before each write, and toInfo turns rows back, asking the picture table for each row's URLs, so
 * every read joins both tables. The single instance is built on the first getInstance call and
 * binds both DAOs to AppContext's context, so AppContext must be set up before that call. Deletes
 * by message, or by id, remove the message row and its picture URLs together.
 */
package app.alarm.cache;

import android.text.TextUtils;

import app.alarm.cache.picdb.AlarmMessageDao;
import app.alarm.cache.picdb.AlarmPicUrlDao;
import app.context.AppContext;
import app.fileutil.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellaza.pad.db.table.AlarmPicURL;
import com.tellaza.pad.db.table.ChannelAlarmMessage;
import com.tellaza.pad.playback.bean.Detect;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored alarm messages of the playback: messages (AlarmMessageDao) and their pictures
 * (AlarmPicUrlDao), read and written as UniAlarmMessageInfo.
 */
public final class AlarmDbManager {

    /**
     * Pattern that toRow uses to fill a missing text time from the message's millis; its
     * zero-padded fields keep the text the same width for every time.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Bounds that every "yyyy-MM-dd HH:mm:ss" text lies within. */
    private static final String MIN_TIME = "0000";
    private static final String MAX_TIME = "9999";

    /**
     * volatile is needed for the double-checked locking below, so no thread can see a reference to
     * a partly built manager.
     */
    private static volatile AlarmDbManager instance;

    private final AlarmMessageDao messageDao;
    private final AlarmPicUrlDao picUrlDao;

    private AlarmDbManager() {
        messageDao = new AlarmMessageDao(AppContext.getAppContext());
        picUrlDao = new AlarmPicUrlDao(AppContext.getAppContext());
    }

    public static AlarmDbManager getInstance() {
        // This first check skips the lock once the instance exists; the second check inside the
        // lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (AlarmDbManager.class) {
                if (instance == null) {
                    instance = new AlarmDbManager();
                }
            }
        }
        return instance;
    }

    /** Stores the messages (newest first) and their pictures; false when one could not be stored. */
    public boolean insertMessages(List<UniAlarmMessageInfo> messages) {
        // A null or empty list counts as success and writes nothing.
        if (messages == null || messages.isEmpty()) {
            return true;
        }
        List<ChannelAlarmMessage> rows = new ArrayList<>();
        for (UniAlarmMessageInfo message : messages) {
            rows.add(toRow(message));
            // Picture URLs are written per message before the rows; the result comes only from
            // addMessages, so a failed picture write does not turn it false.
            picUrlDao.replacePicUrls(message);
        }
        return messageDao.addMessages(rows);
    }

    public void clearAll() {
        try {
            // Both tables are emptied completely. A SQLException is only printed, so the caller
            // cannot tell that it failed, or that the message table may be empty while the picture
            // table is not.
            messageDao.getDao().deleteBuilder().delete();
            picUrlDao.getDao().deleteBuilder().delete();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean hasMessages(String productId, String deviceId, String channelId) {
        // The MIN_TIME..MAX_TIME range covers every stored time, so this asks whether the channel
        // has any message at all.
        List<ChannelAlarmMessage> rows = messageDao.queryMessagesInRange(productId, deviceId, channelId, MIN_TIME, MAX_TIME);
        return rows != null && !rows.isEmpty();
    }

    public void deleteMessages(List<UniAlarmMessageInfo> messages) {
        if (messages == null) {
            return;
        }
        for (UniAlarmMessageInfo message : messages) {
            messageDao.deleteMessage(message.getProductId(), message.getDeviceId(), message.getChildId(), message.getId());
            // Pictures are removed by message id alone, without the product, device and channel
            // the row delete uses.
            picUrlDao.deleteByMessageId(message.getId());
        }
    }

    public void deleteMessagesInRange(String productId, String deviceId, String channelId, String startTime, String endTime) {
        // Only message rows are removed here; this call leaves the picture table unchanged.
        messageDao.deleteMessagesInRange(productId, deviceId, channelId, startTime, endTime);
    }

    public UniAlarmMessageInfo getMessage(long id) {
        ChannelAlarmMessage row = messageDao.findMessageById(id);
        // Null when no row has this id.
        return row == null ? null : toInfo(row);
    }

    /** The latest message of the range that begins a stored page (flag 2 or 3). */
    public UniAlarmMessageInfo findMessage(String productId, String deviceId, String channelId, String startTime, String endTime) {
        ChannelAlarmMessage row = messageDao.findLatestAlarm(productId, deviceId, channelId, startTime, endTime);
        return row == null ? null : toInfo(row);
    }

    /** The stored page of the range (from its latest message down to its queried end), newest first. */
    public List<UniAlarmMessageInfo> queryMessages(String productId, String deviceId, String channelId, String startTime, String endTime) {
        return toInfos(messageDao.queryMergedMessages(productId, deviceId, channelId, startTime, endTime));
    }

    /** All stored messages of the queried channel (own device: the device asking), newest first. */
    public List<UniAlarmMessageInfo> queryChannelMessages(String ownProductId, String ownDeviceId, String productId, String deviceId, String channelId) {
        // A null or empty deviceId selects the asking device's own product and device ids in place
        // of the given ones.
        boolean own = TextUtils.isEmpty(deviceId);
        return toInfos(messageDao.queryMessagesInRange(own ? ownProductId : productId, own ? ownDeviceId : deviceId, channelId, MIN_TIME, MAX_TIME));
    }

    public List<UniAlarmMessageInfo> queryMessagesInRange(String productId, String deviceId, String channelId, String startTime, String endTime) {
        return toInfos(messageDao.queryMessagesInRange(productId, deviceId, channelId, startTime, endTime));
    }

    public void deleteMessagesByIds(List<Long> ids) {
        for (Long id : ids) {
            // The row is loaded first because deleteMessage needs the product, device and channel
            // ids. The picture delete still runs when no row is found.
            ChannelAlarmMessage row = messageDao.findMessageById(id);
            if (row != null) {
                messageDao.deleteMessage(row.getAlarmProductId(), row.getAlarmDeviceId(), row.getAlarmChannelId(), id);
            }
            picUrlDao.deleteByMessageId(id);
        }
    }

    /** Sets a detection of a message: its type and result. */
    public void updateMessage(long id, String detectType, String detectResult) {
        messageDao.updateDetect(id, detectType, detectResult);
    }

    public void updateQueryFlag(long id, int flag) {
        messageDao.updateQueryFlag(id, flag);
    }

    /** The detections JSON with the detection of this type set to the result (added if absent). */
    static String withDetect(String detectsJson, String detectType, String detectResult) {
        // For a detections JSON holding one entry of type "human" with result "0", a call for
        // "human" with "1" changes that entry in place. A call for "car" with "1" appends a second
        // entry.
        Gson gson = new Gson();
        List<Detect> detects = TextUtils.isEmpty(detectsJson) ? null
                : gson.<List<Detect>>fromJson(detectsJson, new TypeToken<List<Detect>>() {
                }.getType());
        // Null or empty JSON, or JSON that parses to null, starts from an empty list, so the new
        // detection becomes the only entry.
        if (detects == null) {
            detects = new ArrayList<>();
        }
        for (Detect detect : detects) {
            if (TextUtils.equals(detectType, detect.type)) {
                detect.result = detectResult;
                return gson.toJson(detects);
            }
        }
        Detect detect = new Detect();
        detect.type = detectType;
        detect.result = detectResult;
        detects.add(detect);
        return gson.toJson(detects);
    }

    private static ChannelAlarmMessage toRow(UniAlarmMessageInfo info) {
        ChannelAlarmMessage row = new ChannelAlarmMessage();
        row.setAlarmMessageId(info.getId());
        row.setAlarmDeviceId(info.getDeviceId());
        row.setAlarmChannelId(info.getChildId());
        // A null product id is stored as "", so this column never holds null.
        row.setAlarmProductId(info.getProductId() == null ? "" : info.getProductId());
        row.setAlarmTimeStr(TextUtils.isEmpty(info.getTimeStr()) ? DateUtils.formatMillis(info.getTime(), FORMAT) : info.getTimeStr());
        row.setTime(info.getTime());
        row.setQueryFlag(info.getQueryFlag());
        // Empty detections are stored as "[]", which withDetect reads as an empty list.
        row.setDetects(TextUtils.isEmpty(info.getDetects()) ? "[]" : info.getDetects());
        row.setAlarmId(info.getAlarmId());
        row.setAlarmType(info.getAlarmMessageType());
        row.setTitle(info.getTitle());
        row.setName(info.getName());
        row.setRemark(info.getRemark());
        row.setToken(info.getToken());
        row.setThumbUrl(info.getThumbUrl());
        return row;
    }

    private UniAlarmMessageInfo toInfo(ChannelAlarmMessage row) {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setId(row.getAlarmMessageId());
        info.setDeviceId(row.getAlarmDeviceId());
        info.setChildId(row.getAlarmChannelId());
        info.setProductId(row.getAlarmProductId());
        info.setTimeStr(row.getAlarmTimeStr());
        info.setTime(row.getTime());
        info.setQueryFlag(row.getQueryFlag());
        info.setDetects(row.getDetects());
        info.setAlarmId(row.getAlarmId());
        info.setAlarmMessageType(row.getAlarmType());
        info.setTitle(row.getTitle());
        info.setName(row.getName());
        info.setRemark(row.getRemark());
        info.setToken(row.getToken());
        info.setThumbUrl(row.getThumbUrl());
        // Each converted row costs one extra query on the picture table, so a list of n rows makes
        // n lookups.
        info.setPicurlArray(picUrlDao.queryUrlsByMessageId(row.getAlarmMessageId()));
        return info;
    }

    private List<UniAlarmMessageInfo> toInfos(List<ChannelAlarmMessage> rows) {
        // A null row list gives null rather than an empty list, so callers of the query methods
        // must check for null.
        if (rows == null) {
            return null;
        }
        List<UniAlarmMessageInfo> infos = new ArrayList<>();
        for (ChannelAlarmMessage row : rows) {
            infos.add(toInfo(row));
        }
        return infos;
    }
}
