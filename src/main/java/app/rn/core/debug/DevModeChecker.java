package app.rn.core.debug;

import app.flags.DebugFlags;

/**
 * Whether RN developer mode is on: the app's debug flag.
 */
public final class DevModeChecker {

    private DevModeChecker() {
    }

    public static boolean isEnabled() {
        return DebugFlags.isDebug();
    }
}
