/*
 * Builds two shared Gson instances once, one that writes null fields and one that omits them. All
 * parsing goes through the null-writing instance, which is harmless because the null setting
 * affects only output. toJson2 writes nulls, and toJsonWithNullOption lets the caller choose.
 */
package app.fileutil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public final class GsonUtil {
    public static final Gson gsonWithNulls = createGson(true);
    public static final Gson gson = createGson(false);

    public static Gson createGson(boolean serializeNulls) {
        GsonBuilder gsonBuilder = new GsonBuilder();

        if (serializeNulls) {
            gsonBuilder.serializeNulls();
        }
        return gsonBuilder.create();

    }
    public static <T> T fromJson(String json, Class<T> classOfT) {

        return gsonWithNulls.fromJson(json, classOfT);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return gsonWithNulls.fromJson(json, type);
    }

    public static String toJson2(Object obj) {
        return gsonWithNulls.toJson(obj);
    }

    public static String toJsonWithNullOption(Object obj, boolean serializeNulls) {
        return (serializeNulls ? gsonWithNulls : gson).toJson(obj);
    }
}
