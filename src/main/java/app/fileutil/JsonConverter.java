/*
 * Converts an object to another type by writing it to JSON and reading that JSON back with the
 * shared Gson, for example a map into a typed bean; pass a generic Type for parameterised targets.
 */
package app.fileutil;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonConverter {

    public static final String TAG = "LC_busiesss_SaasModule_" + JsonConverter.class.getSimpleName();

    public static Gson gson = new Gson();

    public static <T> T convert(Object item, Type type) {
        String json = gson.toJson(item);
        return gson.fromJson(json, type);
    }

}
