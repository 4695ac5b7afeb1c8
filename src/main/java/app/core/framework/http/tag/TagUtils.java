package app.core.framework.http.tag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Running tasks by tag and id, so that they can be cancelled by them.
 */
public final class TagUtils {

    private static final Map<String, Future<?>> TASKS = new ConcurrentHashMap<>();

    private TagUtils() {
    }

    public static void register(String tag, long id, Future<?> task) {
        TASKS.put(tag + "#" + id, task);
    }

    public static void unregister(String tag, long id) {
        TASKS.remove(tag + "#" + id);
    }

    /** Cancels (interrupting) the task with this tag and id, if it is still registered. */
    public static void cancel(String tag, long id) {
        Future<?> task = TASKS.remove(tag + "#" + id);
        if (task != null) {
            task.cancel(true);
        }
    }
}
