package app.platform.module.rn.core.registry;

import java.util.HashMap;
import java.util.Map;

import app.platform.module.rn.core.load.task.RnLoadTask;

/**
 * The pending "open module" answers by key.
 */
public final class RnLoaderRegistry {

    private static final Map<String, RnLoadTask> tasks = new HashMap<>();

    private RnLoaderRegistry() {
    }

    public static synchronized void register(String key, RnLoadTask task) {
        tasks.put(key, task);
    }

    /**
     * @return the task under the key, now removed, or null
     */
    public static synchronized RnLoadTask take(String key) {
        return tasks.remove(key);
    }
}
