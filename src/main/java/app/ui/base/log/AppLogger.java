package app.ui.base.log;

import app.log.LogTag;

/**
 * Shared loggers of the UI base layer.
 */
public final class AppLogger {

    /** General logger of the app. */
    public static final LogTag INSTANCE = LogTag.of("app");

    /** Logger for code that has no category of its own. */
    public static final LogTag instance = INSTANCE;

    /** Activity lifecycle logger. */
    public static final LogTag ACTIVITY = LogTag.of("activity");

    private AppLogger() {
    }
}
