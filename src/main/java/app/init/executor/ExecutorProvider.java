/*
 * Lazily builds one thread pool per provider and hands it out as a plain Executor. The single
 * static instance means callers of getInstance share that one pool. Its threads are daemons named
 * init-1, init-2 and so on.
 */
package app.init.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Supplies the executor that runs the enabled init tasks off the main thread.
 */
public class ExecutorProvider {

    private static final ExecutorProvider instance = new ExecutorProvider();

    /**
     * Volatile so that a thread seeing a non-null value in the unsynchronized check also sees the
     * fully built pool.
     */
    private volatile ExecutorService executor;

    public static ExecutorProvider getInstance() {
        return instance;
    }

    /**
     * One pool per provider, created on first use: as many threads as processors, idle threads end
     * after 30 s.
     */
    public Executor getExecutor() {
        if (executor == null) {
            synchronized (this) {
                if (executor == null) {
                    // There are at least two threads even on a single-core device. For example, 8
                    // processors give a fixed pool of 8 threads; the queue is unbounded, so extra
                    // tasks wait instead of adding threads.
                    int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new InitThreadFactory());
                    // Even core threads end after 30 s idle, so the pool holds no threads once the
                    // init work is over.
                    pool.allowCoreThreadTimeOut(true);
                    executor = pool;
                }
            }
        }
        return executor;
    }

    static class InitThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "init-" + count.incrementAndGet());
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    }
}
