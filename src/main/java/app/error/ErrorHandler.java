package app.error;

import android.util.Log;

/**
 * Last stop for throwables caught by guarded tasks: they are logged instead of crashing the
 * thread that ran the task.
 */
public final class ErrorHandler {

    private static final String TAG = "ErrorHandler";

    private ErrorHandler() {
    }

    public static void handle(Throwable t) {
        if (t == null) {
            return;
        }
        Log.e(TAG, "uncaught in task: " + t, t);
    }
}
