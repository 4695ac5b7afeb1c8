/*
 * Keeps strings and JSON-serialized objects in a private SharedPreferences file whose name the
 * caller chooses. JsonUtils converts objects to and from JSON. Writes use apply, so a change shows
 * up in memory at once and is saved to disk later.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util2.JsonUtils;

import java.lang.reflect.Type;

public class PrefsStore {

    public SharedPreferences prefs;

    public PrefsStore(Context context, String store) {
        prefs = context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    public static PrefsStore create(Context context, String storeName) {
        return new PrefsStore(context, storeName);
    }

    public void putString2(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public String getString2(String key) {
        // A missing key gives an empty string.
        return getPrefs().getString(key, "");
    }

    public void putObject(String key, Object obj) {
        String json = JsonUtils.toJson(obj);
        getPrefs().edit().putString(key, json).apply();
    }

    public <T> T getObject(String key, Type typeOfT) {
        String local = getPrefs().getString(key, null);
        // A missing key and an empty stored string both return null before JsonUtils is called.
        if (TextUtils.isEmpty(local)) {
            return null;
        }
        return JsonUtils.parse(local, typeOfT);
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }
}
