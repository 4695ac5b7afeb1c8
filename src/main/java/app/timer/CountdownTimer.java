/*
 * Holds the state of a timer that ticks at a fixed interval: a listener, an interval in
 * milliseconds defaulting to 1000, a Handler bound to the main looper, a four-slot long array, a
 * progress value and an elapsed count. reset cancels any Timer and TimerTask held, clears both
 * references and zeroes the counters. stop does the same and then removes every pending callback
 * and message from the handler. addElapsed only increases the elapsed count.
 */
package app.timer;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Timer;
import java.util.TimerTask;

public final class CountdownTimer {

    public final static Companion Companion = new Companion(null);

    public final Listener listener;

    public final long interval;

    /**
     * Always four slots long; reset writes zero into each.
     */
    public final long[] values;

    public Timer timer;

    public TimerTask timerTask;

    /**
     * Bound to the main looper, so anything posted to it runs on the main thread.
     */
    public final Handler handler;

    public float progress;

    public long elapsed;

    public interface Listener {

    }

    public static final class Companion {

        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public CountdownTimer(Listener listener, long interval) {
        this.listener = listener;
        this.interval = interval;
        // The handler is created with the main looper, so the constructor can be called from any
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.values = new long[4];
    }

    /**
     * A timer with the default interval of 1000 ms.
     */
    public CountdownTimer(Listener listener) {
        this(listener, 1000);
    }

    /**
     * Passes mask 3, so both defaults apply: a null listener and a 1000 ms interval.
     */
    public CountdownTimer() {
        this(null, 0, 3, null);
    }

    /**
     * reset runs first, then the handler is cleared; passing null removes all callbacks and
     * messages, not only one kind.
     */
    public final void stop() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Adds the given seconds without any bound, and reset sets the count back to zero.
     */
    public final void addElapsed(int seconds) {
        elapsed += seconds;
    }

    public final void reset() {
        // Each field is read into a local before being cancelled and nulled, so calling reset
        // twice in a row is harmless.
        Timer localTimer = timer;
        if (localTimer != null) {
            localTimer.cancel();
        }
        timer = null;
        TimerTask localTimerTask = timerTask;
        if (localTimerTask != null) {
            localTimerTask.cancel();
        }
        timerTask = null;
        elapsed = 0;
        long[] longs = values;
        longs[0] = 0;
        longs[1] = 0;
        longs[2] = 0;
        longs[3] = 0;
        progress = 0f;
    }

    // Bit 1 of mask selects the default listener, bit 2 the default interval of 1000 ms
    public CountdownTimer(Listener listener, long interval, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: mask 2 with a listener L and interval 500 yields listener L and interval 1000;
        // mask 1 keeps 500 but sets the listener to null.
        this((mask & 1) != 0?null : listener, (mask & 2) != 0? 1000 : interval);
    }
}
