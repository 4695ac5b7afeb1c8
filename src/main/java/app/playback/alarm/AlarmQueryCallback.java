/*
 * Loader contract with one operation, querying alarm messages, plus a static helper that fills in
 * an omitted forceRefresh before calling it.
 */
package app.playback.alarm;

import app.dialog2.AsyncLoader;

public interface AlarmQueryCallback extends AsyncLoader<AlarmQueryView> {

    final class AlarmQueryDefaults {
        public static void queryAlarmMessage$default(AlarmQueryCallback callback, boolean init, boolean forceRefresh, int mask, Object handler) {
            // Any non-null handler is refused with UnsupportedOperationException; only a null
            // handler reaches the query call.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryAlarmMessage");
            }
            // bit 2 of the mask: forceRefresh was left out and defaults to false
            callback.queryAlarmMessage(init, (mask & 2) != 0 ? false : forceRefresh);
        }
    }

    void queryAlarmMessage(boolean init, boolean forceRefresh);
}
