package app.task;

/**
 * Lets a page state view run its task again.
 */
public interface TaskAction {

    /**
     * Loads the data again (double tap on the loading view).
     */
    void reload();

    /**
     * Repeats the failed task (retry button of the error view).
     */
    void retry();
}
