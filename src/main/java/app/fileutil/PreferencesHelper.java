/*
 * Gives one shared instance over the "app_preferences" file. It is built on the first getInstance
 * call from that context's application context, and later calls ignore their context.
 */
package app.fileutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's plain preferences (one SharedPreferences file).
 */
public final class PreferencesHelper {

    private static PreferencesHelper instance;

    private final SharedPreferences prefs;

    private PreferencesHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesHelper(context);
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        // apply saves to disk in the background, but getBoolean sees the new value at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
