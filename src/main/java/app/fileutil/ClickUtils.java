package app.fileutil;

import android.os.SystemClock;

/**
 * Tells a repeated tap from a new one.
 */
public final class ClickUtils {
    private static long lastClick;

    private ClickUtils() {
    }

    /** True when the last tap was less than interval ms ago; else this tap is remembered. */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < interval) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
