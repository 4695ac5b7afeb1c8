/*
 * Declares an async loader for alarm views with one query method taking two flags; the nested
 * helper fills in a default for the second flag.
 */
package app.cloud.contract;

import app.dialog2.AsyncLoader;

/**
 * 报警消息查询
 */
public interface QueryContract extends AsyncLoader<AlarmView> {

    final class AlarmQueryDefaults {

        public static /* synthetic */ void queryAlarmMessage$default(QueryContract queryContract, boolean firstFlag, boolean secondFlag, int defaultMask, Object marker) {
            // A non-null marker is rejected before any default is applied.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryAlarmMessage");
            }
            // Bit 2 of the mask marks the second flag as omitted, so mask 2 with secondFlag true
            // still queries with false.
            if ((defaultMask & 2) != 0) {
                secondFlag = false;
            }
            queryContract.queryAlarmMessage(firstFlag, secondFlag);
        }
    }

    void queryAlarmMessage(boolean firstFlag, boolean secondFlag);
}
