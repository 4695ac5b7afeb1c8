/*
 * Routes alarm message reads and writes to an in-memory message cache and, for child types other
 * than Ap, to the alarm database as well. The singleton holds the cache, and every cache access is
 * made under cacheLock while database calls run outside it. Ap-type lookups return null or false,
 * and most Ap-type writes touch only the cache. Service-level code calls these methods to persist
 * flag changes and to rebuild the cache from database queries.
 */
package app.alarm.cache;

import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;
import com.tellaza.push.saas.entity.UniMessageInfo;

import app.cache.BaseListCache;
import app.cache.MessageCache;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmMessageManager {
    public static volatile AlarmMessageManager instance;
    public final Object storeLock = new Object();
    public final Object cacheLock = new Object();
    public final Object queryLock = new Object();
    public MessageCache messageCache = new DefaultMessageCache();

    /**
     * Double-checked locking on the volatile field creates one shared instance on first use.
     */
    public static AlarmMessageManager getInstance() {
        if (instance == null) {
            synchronized (AlarmMessageManager.class) {
                if (instance == null) {
                    instance = new AlarmMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * For non-Ap types the page is inserted into the database first. If the insert reports
     * failure, the page is replaced by a database range query that uses the last message's
     * product, device, child id and time as the start and the first message's time as the end, so
     * the cache receives the stored rows instead. An empty list throws IndexOutOfBoundsException
     * on that path.
     */
    public void cacheMessages(int childType, List<UniAlarmMessageInfo> messages) {
        if (UniMessageInfo.ChildType.Ap.ordinal() != childType && !AlarmDbManager.getInstance().insertMessages(messages)) {
            UniMessageInfo first = messages.get(0);
            UniAlarmMessageInfo last = messages.get(messages.size() - 1);
            messages = fetchMessages(childType, last.getProductId(), last.getDeviceId(), last.getChildId(), last.getTimeStr(), first.getTimeStr());
        }
        synchronized (this.cacheLock) {
            ((DefaultMessageCache) this.messageCache).addAll(messages);
        }
    }

    /**
     * Empties the cache before adding, so afterwards it holds only the given list.
     */
    public void replaceMessages(List<UniAlarmMessageInfo> messages) {
        clearCache();
        synchronized (this.cacheLock) {
            this.messageCache.addAll(messages);
        }
    }

    /**
     * Clears only the database; the in-memory cache is left as it is.
     */
    public void clearAllMessages() {
        AlarmDbManager.getInstance().clearAll();
    }

    public void clearCache() {
        synchronized (this.cacheLock) {
            this.messageCache.clearAll();
        }
    }

    public boolean existsMessage(int childType, String productId, String deviceId, String childId) {
        if (UniMessageInfo.ChildType.Ap.ordinal() == childType) {
            return false;
        }
        return AlarmDbManager.getInstance().hasMessages(productId, deviceId, childId);
    }

    public void removeMessages(int childType, List<UniAlarmMessageInfo> removed) {
        synchronized (this.cacheLock) {
            ((DefaultMessageCache) this.messageCache).removeAll(removed);
        }
        if (UniMessageInfo.ChildType.Ap.ordinal() != childType) {
            AlarmDbManager.getInstance().deleteMessages(removed);
        }
    }

    /**
     * Empties the entire cache, not just entries matching the device or time range, and then
     * deletes that range from the database for non-Ap types.
     */
    public void deleteMessagesByDevice(int childType, String productId, String deviceId, String channelId, String startTime, String endTime) {
        synchronized (this.cacheLock) {
            this.messageCache.clearAll();
        }
        if (UniMessageInfo.ChildType.Ap.ordinal() != childType) {
            AlarmDbManager.getInstance().deleteMessagesInRange(productId, deviceId, channelId, startTime, endTime);
        }
    }

    public UniAlarmMessageInfo getMessage(int childType, long id) {
        if (UniMessageInfo.ChildType.Ap.ordinal() == childType) {
            return null;
        }
        return AlarmDbManager.getInstance().getMessage(id);
    }

    public List<UniAlarmMessageInfo> getMessages(boolean sortByTimeDesc) {
        synchronized (this.cacheLock) {
            List<UniAlarmMessageInfo> result = ((BaseListCache) this.messageCache).getAll();
            if (sortByTimeDesc) {
                // The comparator compares rhs's time to lhs's, which puts the newest first: times
                // 5 and 9 sort as 9, 5. The sort runs under cacheLock on the list that getAll
                // returns.
                Collections.sort(result, new Comparator<UniAlarmMessageInfo>() {
                    @Override
                    public int compare(UniAlarmMessageInfo lhs, UniAlarmMessageInfo rhs) {
                        Long t1 = lhs.getTime();
                        Long t2 = rhs.getTime();
                        return Long.valueOf(t2.longValue()).compareTo(t1);
                    }
                });
            }
            return result;
        }
    }

    public UniAlarmMessageInfo findMessage(int childType, String productId, String deviceId, String channelId, String startTime, String endTime) {
        if (UniMessageInfo.ChildType.Ap.ordinal() == childType) {
            return null;
        }
        return AlarmDbManager.getInstance().findMessage(productId, deviceId, channelId, startTime, endTime);
    }

    public List<UniAlarmMessageInfo> queryMessages(int childType, String productId, String deviceId, String channelId, String startTime, String endTime) {
        if (UniMessageInfo.ChildType.Ap.ordinal() == childType) {
            return null;
        }
        return AlarmDbManager.getInstance().queryMessages(productId, deviceId, channelId, startTime, endTime);
    }

    /**
     * Uses the database's range query, whereas queryMessages uses its plain query; cacheMessages
     * relies on this one to reload a page after a failed insert.
     */
    public List<UniAlarmMessageInfo> fetchMessages(int childType, String productId, String deviceId, String channelId, String startTime, String endTime) {
        if (UniMessageInfo.ChildType.Ap.ordinal() == childType) {
            return null;
        }
        return AlarmDbManager.getInstance().queryMessagesInRange(productId, deviceId, channelId, startTime, endTime);
    }

    public void deleteMessagesByIds(int childType, List<Long> messageIds) {
        synchronized (this.cacheLock) {
            ((DefaultMessageCache) this.messageCache).removeByIds(messageIds);
        }
        if (UniMessageInfo.ChildType.Ap.ordinal() != childType) {
            AlarmDbManager.getInstance().deleteMessagesByIds(messageIds);
        }
        // Looks each id up again after the delete and returns at the first one the database still
        // yields; for Ap types nothing is looked up.
        for (Long id : messageIds) {
            UniAlarmMessageInfo info = null;
            if (UniMessageInfo.ChildType.Ap.ordinal() != childType) {
                info = AlarmDbManager.getInstance().getMessage(id.longValue());
            }
            if (info != null) {
                return;
            }
        }
    }

    /**
     * Replaces the whole cache with the query result; for Ap types the query yields null, and that
     * null is passed to replaceMessages.
     */
    public List<UniAlarmMessageInfo> queryAndCacheMessages(int childType, String productId, String deviceId, String channelId, String startTime, String endTime) {
        List<UniAlarmMessageInfo> list = queryMessages(childType, productId, deviceId, channelId, startTime, endTime);
        getInstance().replaceMessages(list);
        return list;
    }

    /**
     * Unlike the other writers, this one updates the database regardless of child type.
     */
    public void updateMessageInfo(long msgId, String flag, String flagValue) {
        synchronized (this.cacheLock) {
            ((DefaultMessageCache) this.messageCache).update(msgId, flag, flagValue);
        }
        AlarmDbManager.getInstance().updateMessage(msgId, flag, flagValue);
    }

    /**
     * The flag value is written as given, replacing the stored bits instead of being ORed into
     * them.
     */
    public void updateQueryFlag(int childType, long id, int flag) {
        synchronized (this.cacheLock) {
            ((DefaultMessageCache) this.messageCache).updateQueryFlag(id, flag);
        }
        if (UniMessageInfo.ChildType.Ap.ordinal() != childType) {
            AlarmDbManager.getInstance().updateQueryFlag(id, flag);
        }
    }
}
