/*
 * Reads and writes strings and booleans in one private SharedPreferences file named by prefsName,
 * which holds bundle paths and unpack flags. Every method accepts a null context: the getters
 * return false or "" and the setters do nothing. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package app.rn.bundle;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public static String prefsName = "bundlePath";

    public static boolean getBoolean(String key, boolean defaultStr, Context context) {
        if (context == null) {
            // A null context gives false even when defaultStr is true.
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultStr);
    }

    public static String getString(String key, Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void putBoolean(String key, boolean value, Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static void putString(String key, String value, Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.apply();
    }
}
