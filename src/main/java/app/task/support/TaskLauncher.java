package app.task.support;

import android.util.Log;

import app.task.InterceptableTask;
import app.utils.MainThreadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task: before-call here, its work (onBackground) on a background thread, then its result
 * (or failure) and after-call on the main thread.
 */
public final class TaskLauncher {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private TaskLauncher() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void execute(final String tag, final InterceptableTask task) {
        task.onBeforeCall();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Throwable error = null;
                try {
                    result = task.onBackground();
                } catch (Throwable e) {
                    Log.d("TaskLauncher", tag + " failed: " + e);
                    error = e;
                }
                final Object done = result;
                final Throwable failed = error;
                MainThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed != null) {
                            task.onException(failed);
                        } else {
                            task.onComplete(done);
                        }
                        task.onAfterCall();
                    }
                });
            }
        });
    }
}
