/*
 * View contract for record queries: page and count display, per-item selection flags, a failed
 * marks query, refresh, hiding the calendar and delivering a query result; showing and hiding the
 * loading state do nothing unless overridden.
 */
package app.playback.alarm;

import app.dialog2.PlayerControl;

import app.message.data.RecordResponse;

public interface RecordQueryView extends PlayerControl {

    void setRecordPage(int index);

    void showRecordCount(int count, boolean empty);

    default void hideRecordLoading() {
    }

    default void showRecordLoading() {
    }

    void updateRecordSelection(boolean[] enableList);

    /** The month's marks could not be had (the error code). */
    void onMarksQueryFailed(int code);

    void refreshRecordView();

    void hideCalendar();

    final class RecordQueryDefaults {
        /**
         * Example: mask 0x18 sets bits 8 and 0x10, so showEmpty becomes true and isEmpty false,
         * while hasMore keeps the passed value; result, forceRefresh and showLoading pass through
         * unchanged.
         */
        public static void onQuerySuccess$default(RecordQueryView view, RecordResponse result, boolean forceRefresh, boolean showLoading,
                boolean showEmpty, boolean isEmpty, boolean hasMore, int mask, Object handler) {
            // A non-null handler is refused by throwing; only a null one reaches onQuerySuccess.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onQuerySuccess");
            }
            // mask bits mark the trailing arguments that were left out and take their defaults
            view.onQuerySuccess(result, forceRefresh, showLoading, (mask & 8) != 0 ? true : showEmpty,
                    (mask & 0x10) != 0 ? false : isEmpty, (mask & 0x20) != 0 ? false : hasMore);
        }
    }

    void onQuerySuccess(RecordResponse result, boolean forceRefresh, boolean showLoading, boolean showEmpty, boolean isEmpty, boolean hasMore);
}
