/*
 * Logs to android.util.Log under a fixed tag. Some methods call Log directly. The rest go through
 * write, which a subclass can override to send lines elsewhere, and they build their message with
 * the format helper, which never throws.
 */
package app.util2;

import android.util.Log;

/**
 * 日志输出接口
 */
public class Logger {

    public String tag = "";

    public Logger(String tag) {
        this.tag = tag;
    }

    public static Logger of(String tag) {
        return new Logger(tag);

    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }

    public void errorWithThrowable(String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    /**
     * Unlike the helper below, String.format here throws on a bad pattern or an argument mismatch.
     */
    public void errorFormat(String msg, Object... args) {
        Log.e(tag, String.format(msg, args));
    }

    public void errorThrowable(Throwable throwable) {
        Log.e(tag, throwable.getMessage(), throwable);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void print(String msg) {
        write(Log.DEBUG, msg, null);
    }

    public void log(String msg) {
        write(Log.DEBUG, msg, null);
    }

    public void log(String format, Object... args) {
        write(Log.DEBUG, format(format, args), null);
    }

    /**
     * Overloads debug(String): a call with only a message picks that method and goes straight to
     * Log.d, not through write.
     */
    public void debug(String format, Object... args) {
        write(Log.DEBUG, format(format, args), null);
    }

    public void e(String format, Object... args) {
        write(Log.ERROR, format(format, args), null);
    }

    public void logThrowable(Throwable throwable) {
        write(Log.ERROR, String.valueOf(throwable), throwable);
    }

    public void logFormat(String format, Object... args) {
        write(Log.DEBUG, format(format, args), null);
    }

    /**
     * Writes one line under this logger's tag; subclasses may route it elsewhere.
     */
    protected void write(int priority, String msg, Throwable throwable) {
        String m = String.valueOf(msg);
        if (throwable != null) {
            // The stack trace is appended to the message, so one println carries both.
            m = m + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, m);
    }

    /**
     * String.format without throwing: no arguments or a bad pattern keep the text as it is.
     */
    protected static String format(String format, Object... args) {
        // A null pattern returns null, which write then prints as "null".
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException ex) {
            // E.g. format("%d", "x") fails the conversion and yields "%d [x]".
            return format + " " + java.util.Arrays.toString(args);
        }
    }
}
