/*
 * Callback delivering a loaded list of records of type T.
 */
package app.download.listener;

import java.util.List;

public interface RecordListListener<T> {
    void onRecordsLoaded(List<T> list);
}
