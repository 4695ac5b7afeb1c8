package app.core.lib.task;

/**
 * The tag and id of the task that the current thread runs (set by whoever runs it), so that a call
 * made inside it can cancel that task.
 */
public final class TaskRegistry {

    public static final class TaskInfo {
        public String tag;
        public long id;
    }

    private static final ThreadLocal<TaskInfo> CURRENT = new ThreadLocal<>();

    private TaskRegistry() {
    }

    public static TaskInfo getInfo() {
        TaskInfo info = CURRENT.get();
        return info != null ? info : new TaskInfo();
    }

    public static void setInfo(String tag, long id) {
        TaskInfo info = new TaskInfo();
        info.tag = tag;
        info.id = id;
        CURRENT.set(info);
    }

    public static void clear() {
        CURRENT.remove();
    }
}
