/*
 * Keeps a two-bit query flag on alarm messages plus shared static maps. Bit 1 and bit 2 are set or
 * cleared independently, notifications are cancelled together with the id map, and each helper
 * ignores a null message.
 */
package app.alarm.cache;

import android.app.NotificationManager;
import android.content.Context;

import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.util.HashMap;
import java.util.Map;

public class AlarmFlags {
    public static Map<Integer, Integer> flagsById;
    public static Map<String, Integer> countsByKey;
    public static Map<String, String> valuesByKey;

    static {
        Map<Integer, Integer> hashMap = new HashMap<>();
        flagsById = hashMap;
        valuesByKey = new HashMap();
        countsByKey = new HashMap();
    }

    public static void markQueried(UniAlarmMessageInfo message) {
        if (message != null) {
            message.setQueryFlag(message.getQueryFlag() | 1);
        }
    }

    public static void markNotified(UniAlarmMessageInfo message) {
        if (message != null) {
            message.setQueryFlag(message.getQueryFlag() | 2);
        }
    }

    /**
     * ANDing with 2 keeps only bit 2, so a flag of 3 becomes 2, and any bits above 2 are dropped
     * as well.
     */
    public static void clearQueried(UniAlarmMessageInfo message) {
        if (message != null) {
            message.setQueryFlag(message.getQueryFlag() & 2);
        }
    }

    /**
     * ANDing with 1 keeps only bit 1, so a flag of 3 becomes 1.
     */
    public static void clearNotified(UniAlarmMessageInfo message) {
        if (message != null) {
            message.setQueryFlag(message.getQueryFlag() & 1);
        }
    }

    public static void cancelNotifications(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService("notification");
        manager.cancelAll();
        // The id map is emptied only after cancelAll, so it is left untouched when the context is
        // null.
        flagsById.clear();
    }
}
