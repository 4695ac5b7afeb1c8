/*
 * Drives an InterceptableTask through its callbacks in a fixed order: onBeforeCall on the caller's
 * thread, then onBackground either inline or on a shared cached thread pool, then on the main
 * thread exactly one of onException or onComplete, followed by onAfterCall. The result or the
 * caught throwable is carried from the worker to the main-thread callbacks through final copies.
 */
package app.platform.common.util.tool;

import android.util.Log;

import app.platform.module.base.task.BackgroundTask;
import app.task.InterceptableTask;
import app.utils.MainThreadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks: before-call, the work (on the calling thread for a sync BackgroundTask, else in the
 * background), then the result (or the failure) and after-call on the main thread.
 */
public final class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private TaskRunner() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void execute(final String name, final InterceptableTask task) {
        Runnable work = new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Throwable error = null;
                try {
                    // Any Throwable, errors included, is caught and logged, so the finish
                    // callbacks still run.
                    result = task.onBackground();
                } catch (Throwable e) {
                    Log.d("TaskRunner", name + " failed: " + e);
                    error = e;
                }
                final Object done = result;
                final Throwable failed = error;
                Runnable finish = new Runnable() {
                    @Override
                    public void run() {
                        if (failed != null) {
                            task.onException(failed);
                        } else {
                            task.onComplete(done);
                        }
                        task.onAfterCall();
                    }
                };
                // A sync task started on the main thread finishes inline, so its callbacks have
                // already run when execute returns; when the work ran on another thread, the
                // finish is posted to the main thread.
                if (MainThreadUtils.isMainThread()) {
                    finish.run();
                } else {
                    MainThreadUtils.post(finish);
                }
            }
        };
        task.onBeforeCall();
        if (task instanceof BackgroundTask && ((BackgroundTask) task).isSync()) {
            work.run();
        } else {
            EXECUTOR.execute(work);
        }
    }
}
