/*
 * Runs ObservableOnSubscribe work off the main thread with RxJava. subscribe uses the shared io
 * scheduler, subscribeOn uses a small bounded pool, and results are observed on the Android main
 * thread. Each call subscribes at once and adds its Disposable to one CompositeDisposable, so
 * dispose() can stop all pending work. When the work is a HandlerObserver whose handler is a
 * PresenterHandler, that handler's cancel() is called right after subscribing.
 */
package app.base;

import android.os.Handler;
import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 默认请求调度器
 */
public class DefaultRequestScheduler implements RequestScheduler {

    /**
     * The pool has two core threads, four at most, and a queue of five. Tasks 1–2 start core
     * threads, tasks 3–7 wait in the queue, and tasks 8–9 start extra threads. A tenth task, while
     * all are busy, drops the oldest queued task. Extra threads end after 100 ms idle.
     */
    public static Executor EXECUTOR = new ThreadPoolExecutor(
            2, 4,
            100, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>(5),
            new PriorityThreadFactory(),
            new ThreadPoolExecutor.DiscardOldestPolicy()
    );

    public static class PriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            // Because the thread's own runnable is wrapped, the whole worker thread runs at
            // background priority, not just one task.
            return new Thread(new PriorityRunnable(r));
        }

    }

    public static class PriorityRunnable implements Runnable {

        public Runnable delegate;

        public PriorityRunnable(Runnable delegate) {
            this.delegate = delegate;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            delegate.run();
        }
    }

    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public io.reactivex.disposables.Disposable subscribe(io.reactivex.ObservableOnSubscribe observer) {
        // Subscribing happens here, before the handler check, so the work is already scheduled
        // when cancel() is called below.
        io.reactivex.disposables.Disposable disposable = io.reactivex.Observable.create(observer).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
        if (observer != null) {
            if (observer instanceof HandlerObserver) {
                HandlerObserver o = (HandlerObserver) observer;
                if (o.getHandler() != null) {
                    Handler handler = o.getHandler();
                    if (handler instanceof PresenterHandler) {
                        ((PresenterHandler) handler).cancel();
                    } else if (handler instanceof HandlerList.HandlerWrapper) {
                        // A HandlerList wrapper is unwrapped, so a PresenterHandler delegate gets
                        // the same cancel call.
                        Handler delegateHandler = ((HandlerList.HandlerWrapper) handler).getDelegate();
                        if (delegateHandler instanceof PresenterHandler) {
                            ((PresenterHandler) delegateHandler).cancel();
                        }
                    }
                }
            }
        }
        disposables.add(disposable);
        return disposable;
    }

    @Override
    public io.reactivex.disposables.Disposable subscribeOn(io.reactivex.ObservableOnSubscribe ob) {
        io.reactivex.disposables.Disposable disposable = io.reactivex.Observable.create(ob).subscribeOn(io.reactivex.schedulers.Schedulers.from(EXECUTOR)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
        if (ob != null) {
            if (ob instanceof HandlerObserver) {
                HandlerObserver o = (HandlerObserver) ob;
                if (o.getHandler() != null) {
                    // Unlike subscribe, only a direct PresenterHandler is handled here; a
                    // HandlerWrapper is not unwrapped.
                    if (o.getHandler() instanceof PresenterHandler) {
                        ((PresenterHandler) (o.getHandler())).cancel();
                    }
                }
            }
        }
        disposables.add(disposable);
        return disposable;
    }

    public void dispose() {
        // Disposing cancels every subscription added so far. The composite is then dropped, so the
        // scheduler keeps no track of work started afterwards.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables.clear();
        }
        disposables = null;
    }
}
