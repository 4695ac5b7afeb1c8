/*
 * Callback that receives one log entry together with its companion info object.
 */
package app.debug.callback;

import app.debug.model.LogEntry;
import app.debug.model.LogEntryInfo;

public interface ResultCallback {
    void onResult(LogEntry logEntry, LogEntryInfo logEntryInfo);
}
