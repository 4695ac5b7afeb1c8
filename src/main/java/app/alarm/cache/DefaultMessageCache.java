/*
 * Keeps a playback's alarm messages in a list cache where the message id is the identity.
 * containsAndRemove matches by id, and the inherited addAll calls it first, so adding a message
 * replaces any cached one with the same id. Messages can be removed by message or by a list of
 * ids. The update methods change matching cached messages in place.
 */
package app.alarm.cache;

import app.cache.BaseListCache;

import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.util.List;

/**
 * The alarm messages of the playback in memory, matched by message id.
 */
public class DefaultMessageCache extends BaseListCache<UniAlarmMessageInfo, UniAlarmMessageInfo> {

    /**
     * Only ids are compared. The loop stops at the first match, so one call removes at most one
     * entry.
     */
    @Override
    public boolean containsAndRemove(UniAlarmMessageInfo item, boolean remove) {
        // Removing inside this loop does not throw, because the iterator of a CopyOnWriteArrayList
        // walks a snapshot of the list.
        for (UniAlarmMessageInfo message : cacheList) {
            if (message.getId() == item.getId()) {
                if (remove) {
                    cacheList.remove(message);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A null list does nothing. Each message is removed by its id, not by object identity.
     */
    public void removeAll(List<UniAlarmMessageInfo> removed) {
        if (removed == null) {
            return;
        }
        for (UniAlarmMessageInfo message : removed) {
            containsAndRemove(message, true);
        }
    }

    /**
     * ids must not be null. Every cached message whose id is in the list is dropped.
     */
    public void removeByIds(List<Long> ids) {
        for (UniAlarmMessageInfo message : cacheList) {
            if (ids.contains(message.getId())) {
                cacheList.remove(message);
            }
        }
    }

    /** Sets a detection (its type and result) of a cached message, as the database does. */
    public void update(long id, String detectType, String detectResult) {
        // The loop does not stop at a match, so every cached message with this id gets the
        // detection.
        for (UniAlarmMessageInfo message : cacheList) {
            if (message.getId() == id) {
                message.setDetects(AlarmDbManager.withDetect(message.getDetects(), detectType, detectResult));
            }
        }
    }

    /**
     * The flag is set on the cached object itself, so it also shows in lists from getAll, which
     * copy the list but not its messages.
     */
    public void updateQueryFlag(long id, int flag) {
        for (UniAlarmMessageInfo message : cacheList) {
            if (message.getId() == id) {
                message.setQueryFlag(flag);
            }
        }
    }
}
