/*
 * Counts down whole seconds with an RxJava interval observed on the Android main thread, calling
 * onTick each second and onFinish at zero. Only the latest subscription is kept in disposable, and
 * start cancels any previous one first.
 */
package app.util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

public final class CountdownTimer {
    public Disposable disposable;

    public int remainingSeconds = 60;

    public final void start(int seconds, CountdownCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        cancel();
        int secs = seconds;
        // A count of zero or less returns after the cancel, with no tick and no finish.
        if (secs <= 0) {
            return;
        }
        this.remainingSeconds = secs;
        this.disposable = Observable.interval(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long t) {
                        // Remaining time is computed from the emission index, not by decrementing
                        // the field. For start(3), t runs 0, 1, 2 and the ticks are 2, 1, 0; the
                        // zero tick also cancels and calls onFinish, about three seconds after
                        // start.
                        long j = CountdownTimer.this.remainingSeconds - t - 1;
                        callback.onTick(j);
                        if (j <= 0) {
                            CountdownTimer.this.cancel();
                            callback.onFinish();
                        }
                    }
                });
    }

    /**
     * Does nothing when no countdown is running and leaves disposable null in every case.
     */
    public final void cancel() {
        Disposable oldDisposable = this.disposable;
        if (oldDisposable != null) {
            oldDisposable.dispose();
        }
        this.disposable = null;
    }

    public interface CountdownCallback {
        void onFinish();

        void onTick(long seconds);
    }

}
