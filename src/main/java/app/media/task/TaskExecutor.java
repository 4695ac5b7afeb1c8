/*
 * Runs tasks on one shared cached pool, either at once or after a delay timed by the main looper.
 */
package app.media.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread, after an optional delay.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(final Runnable task, long delayMillis) {
        // A zero or negative delay submits the task at once. Otherwise the main looper waits, for
        // example 500 ms, and then only submits the task, so the work itself still runs on a pool
        // thread.
        if (delayMillis <= 0) {
            pool.execute(task);
        } else {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pool.execute(task);
                }
            }, delayMillis);
        }
    }
}
