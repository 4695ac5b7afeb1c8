package app.log.config;

import android.util.Log;

/**
 * Log output settings: a debug configuration prints every level, otherwise only info and above.
 */
public class LogConfig {

    private final boolean debug;

    public LogConfig(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Lowest android.util.Log priority that is printed.
     */
    public int getMinPriority() {
        return debug ? Log.VERBOSE : Log.INFO;
    }
}
