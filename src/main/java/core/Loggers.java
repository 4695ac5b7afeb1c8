package core;

import android.util.Log;

import app.log.LogTag;

/**
 * Shared loggers of the task layer.
 */
public final class Loggers {

    /** Reports errors met while running tasks. */
    public static final Reporter ERROR_REPORTER = new Reporter("error-report");

    /** Traces task calls and their failures. */
    public static final Reporter TRACE_LOGGER = new Reporter("trace");

    private Loggers() {
    }

    /**
     * A tagged logger that can also report a throwable at error level.
     */
    public static class Reporter extends LogTag {

        public Reporter(String tag) {
            super(tag);
        }

        public void report(Throwable throwable) {
            write(Log.ERROR, String.valueOf(throwable), throwable);
        }

        public void report(Throwable throwable, String msg) {
            write(Log.ERROR, msg, throwable);
        }
    }
}
