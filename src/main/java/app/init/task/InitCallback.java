/*
 * Callback that is told the thread id an init task ran under, and the exception when the task
 * failed.
 */
package app.init.task;

public interface InitCallback {

    void onSuccess(int thread);

    void onError(int thread, Exception e);
}
