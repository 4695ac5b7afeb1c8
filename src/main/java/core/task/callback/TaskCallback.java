package core.task.callback;

/**
 * A task whose work runs off the main thread and yields a result of type R.
 */
public interface TaskCallback<R> {

    /**
     * Does the task's work on a background thread.
     */
    R onBackground() throws Exception;
}
