/*
 * Runs tasks on one lazily built, process-wide thread pool whose threads drop to Android
 * background priority. submitTask creates the pool on first use, using double-checked locking on
 * the volatile executor field, and then submits the task. Every pool thread comes from
 * PriorityThreadFactory, which wraps the thread's work in PriorityRunnable so that the priority is
 * lowered before any task runs.
 */
package app.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    /**
     * Public and mutable, so a value assigned here before the first submitTask call is used
     * instead of the built pool.
     */
    public static volatile ExecutorService executor;

    public static Future<?> submitTask(Runnable runnable) {
        if (executor == null) {
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    // With 4 processors the pool gets 8 core and 12 maximum threads. The queue is
                    // unbounded, so once the core threads are busy, extra tasks wait in it rather
                    // than starting threads beyond the core count.
                    int CPU_COUNT = Runtime.getRuntime().availableProcessors();
                    executor = new ThreadPoolExecutor(2 * CPU_COUNT, 3 * CPU_COUNT, 0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(), new PriorityThreadFactory());
                }
            }
        }
        return executor.submit(runnable);
    }

    public static class PriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(new PriorityRunnable(runnable));
        }
    }

    public static class PriorityRunnable implements Runnable {
        public Runnable runnable;

        public PriorityRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // Runs once per pool thread, because the wrapped runnable is the thread's whole work
            // loop.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }
    }
}
