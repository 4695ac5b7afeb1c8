/*
 * Listener that is called with a tag and a log message string.
 */
package app.debug.listener;

public interface LogListener {
    void onLog(String tag, String log);
}
