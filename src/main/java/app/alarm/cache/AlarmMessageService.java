/*
 * Applies the paging and read-marker rules for alarm messages on top of the singleton message
 * manager. Flag bits on the first and last messages of a page are set or cleared through
 * AlarmFlags, each change is persisted at once with updateQueryFlag, and the page is then cached.
 * Other methods remove messages and re-derive the marker flags, clear the cache and notifications,
 * or query by device and time and reload the cache from the result.
 */
package app.alarm.cache;

import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;
import com.tellaza.push.saas.entity.UniMessageInfo;

import app.context.AppContext;

import java.util.ArrayList;
import java.util.List;

public class AlarmMessageService {
    public static volatile AlarmMessageService instance = null;
    public Object lock = new Object();

    public static AlarmMessageService getInstance() {
        if (instance == null) {
            synchronized (AlarmMessageService.class) {
                if (instance == null) {
                    instance = new AlarmMessageService();
                }
            }
        }
        return instance;
    }

    /**
     * The first message always gains bit 2. When queryTargetMsgId is -1 (the value
     * findChannelMessageId returns when nothing matches), the last message gains bit 1. Otherwise,
     * a page of under 50 messages clears bit 2 from the stored target message, while a page of 50
     * or more marks both ends again and empties the cache before this page is cached. An empty
     * list throws before any flag changes.
     */
    public void saveAlarmPage(List<UniAlarmMessageInfo> messages, long queryTargetMsgId, int cloudChannelIndex) {
        AlarmMessageManager manager = AlarmMessageManager.getInstance();
        UniAlarmMessageInfo first = messages.get(0);
        UniAlarmMessageInfo last = messages.get(messages.size() - 1);
        AlarmFlags.markNotified(first);
        AlarmMessageManager.getInstance().updateQueryFlag(cloudChannelIndex, first.getId(), first.getQueryFlag());
        if (queryTargetMsgId == -1) {
            AlarmFlags.markQueried(last);
            AlarmMessageManager.getInstance().updateQueryFlag(cloudChannelIndex, last.getId(), last.getQueryFlag());
        } else if (messages.size() < 50) {
            UniAlarmMessageInfo target = manager.getMessage(cloudChannelIndex, queryTargetMsgId);
            if (target != null) {
                AlarmFlags.clearNotified(target);
                AlarmMessageManager.getInstance().updateQueryFlag(cloudChannelIndex, target.getId(), target.getQueryFlag());
            }
        } else {
            AlarmFlags.markNotified(first);
            AlarmMessageManager.getInstance().updateQueryFlag(cloudChannelIndex, first.getId(), first.getQueryFlag());
            AlarmFlags.markQueried(last);
            AlarmMessageManager.getInstance().updateQueryFlag(cloudChannelIndex, last.getId(), last.getQueryFlag());
            manager.clearCache();
        }
        manager.cacheMessages(cloudChannelIndex, messages);
    }

    /**
     * The last message of the page gains bit 1. The message with lastReadMsgId keeps only bit 2
     * unless it is that same last message, so bit 1 moves from the old marker to the new one
     * before the page is cached.
     */
    public void markNewAlarms(List<UniAlarmMessageInfo> messages, int cloudChannelIndex, final long lastReadMsgId) {
        AlarmMessageManager manager = AlarmMessageManager.getInstance();
        UniAlarmMessageInfo last = messages.get(messages.size() - 1);
        AlarmFlags.markQueried(last);
        AlarmMessageManager.getInstance().updateQueryFlag(cloudChannelIndex, last.getId(), last.getQueryFlag());
        UniAlarmMessageInfo target = manager.getMessage(cloudChannelIndex, lastReadMsgId);
        if (target != null && last.getId() != target.getId()) {
            AlarmFlags.clearQueried(target);
            AlarmMessageManager.getInstance().updateQueryFlag(cloudChannelIndex, target.getId(), target.getQueryFlag());
        }
        manager.cacheMessages(cloudChannelIndex, messages);
    }

    public void clearAlarmCache() {
        AlarmMessageManager.getInstance().clearCache();
        AlarmFlags.cancelNotifications(AppContext.getAppContext());
    }

    public void clearAllAlarms() {
        AlarmMessageManager.getInstance().clearAllMessages();
    }

    public boolean hasAlarmMessage(int alarmChanType, String alarmProductId, String alarmDevId, String alarmChanId) {
        return AlarmMessageManager.getInstance().existsMessage(alarmChanType, alarmProductId, alarmDevId, alarmChanId);
    }

    public void deleteAlarmMessages(int cloudChannelIndex, String productId, String deviceId, String channelId, String startTime, String endTime) {
        AlarmMessageManager.getInstance().deleteMessagesByDevice(cloudChannelIndex, productId, deviceId, channelId, startTime, endTime);
    }

    /**
     * After removal the cache is read newest first, and its flags are overwritten outright. A
     * single remaining message gets 3, both bits; otherwise the newest gets 2, the oldest gets 1,
     * and messages in between keep their flags. Example: with three messages left, the flags
     * become 2, unchanged, 1. An empty cache leaves everything unchanged.
     */
    public void refreshFlags(int cloudChannelIndex, List<UniAlarmMessageInfo> removedMsgList) {
        AlarmMessageManager.getInstance().removeMessages(cloudChannelIndex, removedMsgList);
        List<UniAlarmMessageInfo> messages = AlarmMessageManager.getInstance().getMessages(true);
        if (messages == null || messages.isEmpty()) {
            return;
        }
        if (messages.size() == 1) {
            AlarmMessageManager.getInstance().updateQueryFlag(cloudChannelIndex, messages.get(0).getId(), 3);
            return;
        }
        AlarmMessageManager.getInstance().updateQueryFlag(cloudChannelIndex, messages.get(0).getId(), 2);
        AlarmMessageManager.getInstance().updateQueryFlag(cloudChannelIndex, messages.get(messages.size() - 1).getId(), 1);
    }

    /**
     * Searches with the Channel child type and returns -1 when no message matches.
     */
    public long findChannelMessageId(String productId, String deviceId, String channelId, String startTime, String endTime) {
        UniMessageInfo message = AlarmMessageManager.getInstance().findMessage(UniMessageInfo.ChildType.Channel.ordinal(), productId, deviceId, channelId, startTime, endTime);
        long targetMsgId = message == null ? -1L : message.getId();
        return targetMsgId;
    }

    public List<UniAlarmMessageInfo> queryAlarms(int cloudChannelIndex, String productId, String deviceId, String channelId, String startTime, String endTime) {
        return AlarmMessageManager.getInstance().queryMessages(cloudChannelIndex, productId, deviceId, channelId, startTime, endTime);
    }

    /**
     * Collects the ids so that the manager can delete by id from both the cache and the database.
     */
    public void removeAlarms(int cloudChannelIndex, List<UniAlarmMessageInfo> messages) {
        List<Long> ids = new ArrayList<>();
        for (UniAlarmMessageInfo msg : messages) {
            ids.add(Long.valueOf(msg.getId()));
        }
        AlarmMessageManager.getInstance().deleteMessagesByIds(cloudChannelIndex, ids);
    }

    /**
     * Strips bit 2 from the last-read message and bit 1 from the last message, persists both,
     * caches a non-empty page, and then rebuilds the cache from a database query. aliDevId,
     * productKey and deviceName go into the productId, deviceId and channelId positions of that
     * query.
     */
    public void cacheAlarmPage(List<UniAlarmMessageInfo> list, int index, String aliDevId, String productKey, String deviceName, String startTime, String endTime, long lastMsgId, long lastReadMsgId) {
        AlarmMessageManager manager = AlarmMessageManager.getInstance();
        UniAlarmMessageInfo lastReadMsg = manager.getMessage(index, lastReadMsgId);
        if (lastReadMsg != null) {
            AlarmFlags.clearNotified(lastReadMsg);
            AlarmMessageManager.getInstance().updateQueryFlag(index, lastReadMsg.getId(), lastReadMsg.getQueryFlag());
        }
        UniAlarmMessageInfo lastMsg = manager.getMessage(index, lastMsgId);
        if (lastMsg != null) {
            AlarmFlags.clearQueried(lastMsg);
            AlarmMessageManager.getInstance().updateQueryFlag(index, lastMsg.getId(), lastMsg.getQueryFlag());
        }
        if (list != null && !list.isEmpty()) {
            manager.cacheMessages(index, list);
        }
        AlarmMessageManager.getInstance().queryAndCacheMessages(index, aliDevId, productKey, deviceName, startTime, endTime);
    }

    /**
     * Works like the manager's queryAndCacheMessages but is routed through queryAlarms; the cache
     * ends up holding only the query result.
     */
    public List<UniAlarmMessageInfo> queryAndCache(int cloudChannelIndex, String aliDevId, String productKey, String deviceName, String startTime, String endTime) {
        List<UniAlarmMessageInfo> list = queryAlarms(cloudChannelIndex, aliDevId, productKey, deviceName, startTime, endTime);
        AlarmMessageManager.getInstance().replaceMessages(list);
        return list;
    }

    public List<UniAlarmMessageInfo> queryChannelAlarms(String aliDevId, String productKey, String deviceName, String startTime, String endTime) {
        return AlarmMessageManager.getInstance().queryAndCacheMessages(UniMessageInfo.ChildType.Channel.ordinal(), aliDevId, productKey, deviceName, startTime, endTime);
    }

    /**
     * Bypasses the manager and its cache, reading straight from the database with no child-type
     * check.
     */
    public List<UniAlarmMessageInfo> queryAlarmsFromDb(String ownProductId, String ownDevId, String queryProductId, String queryDevId, String queryChanId) {
        return AlarmDbManager.getInstance().queryChannelMessages(ownProductId, ownDevId, queryProductId, queryDevId, queryChanId);
    }
}
