package app.tags;

import com.tellaza.pad.db.utils.MMKVHelper;

/**
 * Small text settings of the app, kept in the app's store.
 */
public final class PrefHelper {

    private PrefHelper() {
    }

    public static String get(String key) {
        return MMKVHelper.Companion.getInstance().getString(key, "");
    }

    public static void put(String key, String value) {
        MMKVHelper.Companion.getInstance().putString(key, value);
    }
}
