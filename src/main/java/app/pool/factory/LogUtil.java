/*
 * Gives callers static points to log messages, tagged values and flushes; every call returns at
 * once without output.
 */
package app.pool.factory;

/**
 * Logging hooks; all methods are no-ops.
 */
@SuppressWarnings("unused")
public final class LogUtil {

    public static void logMessage(String message) {
    }

    public static void logWithValue(String tag, Object value) {
    }

    public static void logWithValues(String tag, Object value1, Object value2, Object value3) {
    }

    public static void flush() {
    }
}
