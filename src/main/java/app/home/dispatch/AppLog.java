package app.home.dispatch;

import app.log.LogTag;

/**
 * Holder of the logger shared by the dispatch and protocol code.
 */
public final class AppLog {

    public static final LogTag logger = LogTag.of("app");

    private AppLog() {
    }
}
