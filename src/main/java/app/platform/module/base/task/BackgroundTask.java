package app.platform.module.base.task;

import app.task.InterceptableTask;

/**
 * A task for TaskRunner: its work (onBackground) runs off the main thread, its result comes back
 * on the main thread (onSuccess / onFailure).
 */
public abstract class BackgroundTask<T> extends InterceptableTask<T> {

    private boolean sync;

    /**
     * @param sync true: TaskRunner runs the task on the calling thread and returns when it is done
     */
    public BackgroundTask<T> build(boolean sync) {
        this.sync = sync;
        return this;
    }

    public boolean isSync() {
        return sync;
    }
}
