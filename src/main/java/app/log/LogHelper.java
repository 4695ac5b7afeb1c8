package app.log;

import app.fileutil.Logger;
import app.tags.LogCategories;

/**
 * Log shortcuts: the parse logger and tagged lines through the app log facade.
 */
public final class LogHelper {

    /** Logger of JSON parsing (the same as {@link LogCategories#PARSE}). */
    public static final LogTag PARSE = LogCategories.PARSE;

    private LogHelper() {
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}
