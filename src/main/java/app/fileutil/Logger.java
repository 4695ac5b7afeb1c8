package app.fileutil;

import android.util.Log;

/**
 * App-wide static log facade over android.util.Log. {@link #setEnabled(boolean)} switches all of
 * its output on or off. Kotlin and Java may also reach it through {@link #INSTANCE}.
 */
public final class Logger {

    public static final Logger INSTANCE = new Logger();

    /** Tag used by the calls that give none. */
    private static final String DEFAULT_TAG = "Logger";

    private static volatile boolean enabled = true;

    private Logger() {
    }

    /**
     * Turns every output of this facade on or off.
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void k(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void c(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    /**
     * Formats with String.format; a bad format prints the pattern and its arguments as they are.
     */
    public static void debug(String format, Object... args) {
        if (enabled) {
            print(Log.DEBUG, DEFAULT_TAG, format(format, args), null);
        }
    }

    public static void DEBUG(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void info(String msg) {
        print(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void trace(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void error(String msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    /**
     * Joins the parts with the separator, e.g. ("a", 1) with "_" gives "a_1".
     */
    /** Logs the parts joined by the separator. */
    public static void log(String tag, String separator, Object[] parts) {
        debugObjects(tag, separator, parts);
    }

    public static void debugObjects(String tag, String separator, Object[] parts) {
        if (!enabled || parts == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        print(Log.DEBUG, tag, sb.toString(), null);
    }

    public static void logf(String format, Object... args) {
        if (enabled) {
            print(Log.DEBUG, DEFAULT_TAG, format(format, args), null);
        }
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format + " " + java.util.Arrays.toString(args);
        }
    }

    private static void print(int priority, String tag, String msg, Throwable tr) {
        if (!enabled) {
            return;
        }
        String t = tag == null ? DEFAULT_TAG : tag;
        String m = String.valueOf(msg);
        if (tr != null) {
            m = m + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, t, m);
    }
}
