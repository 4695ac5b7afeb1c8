/*
 * Filters log lines by the configured minimum priority and writes the rest to the platform log,
 * with any stack trace appended.
 */
package app.log.printer;

import android.util.Log;

import app.log.config.LogConfig;

/**
 * Writes log lines to android.util.Log, dropping those below the configured level.
 */
public class LogPrinter {

    private final LogConfig config;

    public LogPrinter(LogConfig config) {
        // A null config falls back to a non-debug one, so only info and above print.
        this.config = config == null ? new LogConfig(false) : config;
    }

    public LogConfig getConfig() {
        return config;
    }

    public void print(int priority, String tag, String msg, Throwable throwable) {
        if (priority < config.getMinPriority()) {
            return;
        }
        String m = String.valueOf(msg);
        if (throwable != null) {
            m = m + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, m);
    }
}
