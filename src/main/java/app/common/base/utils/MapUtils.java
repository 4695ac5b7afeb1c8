package app.common.base.utils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects as maps of their fields (nested beans become maps too).
 */
public final class MapUtils {

    private MapUtils() {
    }

    /** The fields of a bean (or the entries of a map) as a new map; empty for null or a non-object. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> toMap(Object object) {
        Object json = object == null ? null : JSON.toJSON(object);
        return json instanceof Map ? new HashMap<>((Map<String, Object>) json) : new HashMap<String, Object>();
    }
}
