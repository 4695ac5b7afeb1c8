package app.playback.alarm;

import app.dialog2.PlayerControl;

import app.record.query.RecordQueryResult;

public interface RecordQueryView extends PlayerControl {

    void setRecordPage(int index);

    void showRecordCount(int count, boolean empty);

    void hideRecordLoading();

    void showRecordLoading();

    void updateRecordSelection(boolean[] enableList);

    final class RecordQueryDefaults {
        /**
         * A non-null handler always throws. forceRefresh and showLoading are always passed through
         * as given. Example: mask 0x38 gives showEmpty true, isEmpty false, hasMore false.
         */
        public static void onQuerySuccess$default(RecordQueryView view, RecordQueryResult result, boolean forceRefresh, boolean showLoading,
                boolean showEmpty, boolean isEmpty, boolean hasMore, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onQuerySuccess");
            }
            // mask bits mark the trailing arguments that were left out and take their defaults
            view.onQuerySuccess(result, forceRefresh, showLoading, (mask & 8) != 0 ? true : showEmpty,
                    (mask & 0x10) != 0 ? false : isEmpty, (mask & 0x20) != 0 ? false : hasMore);
        }
    }

    /**
     * Call this through onQuerySuccess$default to omit the trailing flags.
     */
    void onQuerySuccess(RecordQueryResult result, boolean forceRefresh, boolean showLoading, boolean showEmpty, boolean isEmpty, boolean hasMore);
}
