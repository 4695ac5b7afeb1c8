package app.tags.util;

import app.base.MmkvStore;
import app.context.AppContext;

/**
 * Small values kept on this device (the app's key-value store).
 */
public final class SpUtils {

    private SpUtils() {
    }

    /** The stored text, "" when there is none. */
    public static String getString(String key) {
        return MmkvStore.getInstance(AppContext.getAppContext()).getString(key, "");
    }

    public static void putString(String key, String value) {
        MmkvStore.getInstance(AppContext.getAppContext()).putString(key, value);
    }
}
