package core.task.callback;

/**
 * Lifecycle of one task run, as seen by whoever waits for its result.
 */
public interface ResultCallback<T> {

    void onBeforeCall();

    void onAfterCall();

    void onCancelled();

    void onComplete(T result);

    void onException(Throwable e);
}
