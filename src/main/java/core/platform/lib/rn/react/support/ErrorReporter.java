package core.platform.lib.rn.react.support;

import app.platform.module.rn.ReactNativeConstants;

/**
 * Reports failures of the RN containers to the log. Type 17 is a container setup failure.
 */
public final class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(int type, Throwable error) {
        ReactNativeConstants.logger.errorWithThrowable("rn error type=" + type, error);
    }
}
