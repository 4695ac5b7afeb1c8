package app.fileutil;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Copies a bean into another type with the same JSON shape (a Gson round trip).
 */
public final class EntityChangeHelper {

    private static final Gson GSON = new Gson();

    private EntityChangeHelper() {
    }

    public static Object convert(Object source, Type type) {
        return source == null ? null : GSON.fromJson(GSON.toJsonTree(source), type);
    }
}
