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

    /**
     * Creates a new Logger on every call; nothing is cached by tag.
     */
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

    public void errorFormat(String msg, Object... args) {
        // Arguments without a matching specifier are ignored by String.format; a malformed
        // specifier throws.
        Log.e(tag, String.format(msg, args));
    }

    public void errorThrowable(Throwable throwable) {
        Log.e(tag, throwable.getMessage(), throwable);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }
}
