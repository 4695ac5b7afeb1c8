/*
 * Keeps one process-wide table from string codes to IEventTransform handlers, reached through
 * getInstance, which creates it lazily with double-checked locking on the class and a volatile
 * field. Callers register a handler under one code or many, then look it up by code. A later
 * registration for the same code replaces the earlier one.
 */
package app.iot.api;

import android.text.TextUtils;

import com.lc.lib.http.iot.transform.IEventTransform;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务或属性映射处理注册器
 */
public class EventTransformRegistry {

    public static volatile EventTransformRegistry instance;
    public final Map<String, IEventTransform<?>> transforms = new HashMap<>();

    public static EventTransformRegistry getInstance() {
        if (instance == null) {
            synchronized (EventTransformRegistry.class) {
                if (instance == null) {
                    instance = new EventTransformRegistry();
                }
            }
        }
        return instance;
    }

    public IEventTransform<?> getTransform(String code) {
        // Returns null when no handler was registered under the code.
        return transforms.get(code);
    }

    public void registerAll(IEventTransform<?> transform, String... codes) {
        if (codes == null || codes.length == 0 || transform == null) {
            return;
        }
        for (String code : codes) {
            transforms.put(code, transform);
        }
    }

    public void register(String code, IEventTransform<?> transform) {
        if (TextUtils.isEmpty(code) || transform == null) {
            return;
        }
        transforms.put(code, transform);
    }

}
