package app.task.support;

import app.platform.common.util.tool.TaskRunner;
import app.task.InterceptableTask;

/**
 * Runs a task: before-call here, its work (onBackground) on a background thread, then its result
 * (or failure) and after-call on the main thread (TaskRunner's run).
 */
public final class TaskLauncher {

    private TaskLauncher() {
    }

    public static void execute(final String tag, final InterceptableTask<?> task) {
        TaskRunner.execute(tag, task);
    }
}
