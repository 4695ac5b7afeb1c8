/*
 * Thin fastjson wrapper for converting between JSON text and Java objects; parse adds one shortcut
 * that hands back the raw text when the target is a string-like class.
 */
package app.util2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * 负责JSON相关转换的工具类
 */
public final class JsonUtils {

    /**
     * 将JSON转换为java对象
     * 目标类型为String时直接返回原字符串
     * @param json JSON字符串
     * @param type 目标java对象类型
     */
    @Nullable
    public static <T> T parse(@NonNull String json, @NonNull Type type) {
        String typeName = "";
        // Only a plain Class is checked; a ParameterizedType leaves typeName empty, so it always
        // goes to fastjson.
        if (type instanceof Class) {
            typeName = ((Class<?>) type).getSimpleName();
        }

        if (isStringType(typeName)) {
            return (T) json;
        } else {
            return JSON.parseObject(json, type);
        }
    }

    public static boolean isStringType(String typeName) {
        // Matches on a prefix of the simple name, so "String" and "StringBuilder" both count and
        // "" does not.
        return typeName.startsWith("String");
    }


    /**
     * 将java对象转换为JSON
     * @param obj java对象
     */
    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * 将JSON转换为指定类的对象
     */
    @Nullable
    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /**
     * 将JSON转换为泛型类型（如Map<String, Object>）的对象
     */
    @Nullable
    public static <T> T parseGenericObject(String json, Type type) {
        return JSON.parseObject(json, type);
    }
}
