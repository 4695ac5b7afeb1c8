package app.flags;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.log.config.LogConfig;

public class DebugFlags {

    /**
     * Delegates to DebugState so every reader sees the same volatile flag.
     */
    public static boolean isDebug() {
        return DebugState.isDebug();
    }

    /**
     * Log settings for this build: debug output when the debug flag is on or the app is debuggable.
     */
    public static LogConfig createLogConfig(Context context) {
        boolean debuggable = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return new LogConfig(isDebug() || debuggable);
    }
}
