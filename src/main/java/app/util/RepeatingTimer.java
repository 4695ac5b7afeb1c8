/*
 * Runs one delayed callback on the main thread. start schedules a java.util.Timer task after
 * delay, the task posts onTimerFired to a main-looper Handler, and onTimerFired tears down the
 * timer and calls the listener's onFinish. start also calls onStart at once, on the calling
 * thread. A non-null timer is what isRunning reports, and stop cancels both timer and task and
 * drops any post that has not run yet.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 延时计时器，到时后在主线程回调并结束计时
 */
public final class RepeatingTimer {
    public final long delay;
    public final TimerListener listener;
    public final long period;
    /**
     * Non-null from start until onTimerFired or stop clears it. A new Timer is made on each start
     * because a cancelled Timer cannot schedule again.
     */
    public Timer timer;
    public TimerTask task;
    public final Handler mainHandler;
    
    public interface TimerListener {
        void onStart();

        void onFinish();
    }

    public final boolean isRunning() {
        return this.timer != null;
    }

    public final void stop() {
        cancelTimer();
        // Removing pending posts matters when the task has fired but its post has not run yet;
        // otherwise onFinish could still arrive after stop.
        this.mainHandler.removeCallbacksAndMessages(null);
    }

    public final void start() {
        // Cancelling first means a restart leaves only one live schedule.
        cancelTimer();
        this.timer = new Timer();
        this.task = new TimerTask() {

            @Override
            public void run() {
                RepeatingTimer.getMainHandler(RepeatingTimer.this).post(new Runnable() {

                    @Override
                    public final void run() {
                        RepeatingTimer.this.onTimerFired();
                    }
                });
            }
        };
        TimerListener timerListener = this.listener;
        if (timerListener != null) {
            timerListener.onStart();
        }
        long j_interval = this.period;
        // 指定执行循环任务
        Timer timer = this.timer;
        // A period of 0 or less schedules a single run after delay. A positive period schedules
        // repeats, but the first onTimerFired cancels the timer and ends them.
        if (j_interval <= 0) {
            if (timer != null) {
                timer.schedule(this.task, this.delay);
            }
        } else {
            if (timer != null) {
                timer.schedule(this.task, this.delay, j_interval);
            }
        }
    }

    public final void cancelTimer() {
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        this.timer = null;
        TimerTask task = this.task;
        if (task != null) {
            task.cancel();
        }
        this.task = null;
    }

    /**
     * Clearing timer before calling onFinish makes isRunning false inside the listener. It also
     * lets the listener call start again without this method cancelling the new timer.
     */
    public final void onTimerFired() {
        Timer firedTimer = this.timer;
        if (firedTimer != null) {
            firedTimer.cancel();
        }
        this.timer = null;
        TimerTask firedTimerTask = this.task;
        if (firedTimerTask != null) {
            firedTimerTask.cancel();
        }
        this.task = null;
        TimerListener timerListener = this.listener;
        if (timerListener != null) {
            timerListener.onFinish();
        }
    }

    public RepeatingTimer(long delay, TimerListener timerListener, long period) {
        this.delay = delay;
        this.listener = timerListener;
        this.period = period;
        // Bound to the main looper, so onFinish runs on the main thread whichever thread called
        // start.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * When bit value 4 of i is set, j is ignored and period becomes 0, which gives a one-shot
     * timer.
     */
    public RepeatingTimer(long interval, TimerListener timerListener, long j, int i, DefaultConstructorMarker marker) {
        this(interval, timerListener, (i & 4) != 0 ? 0L : j);
    }

    /**
     * Static accessor for mainHandler, used by the anonymous task to post onto the main thread.
     */
    public static final Handler getMainHandler(RepeatingTimer this$0) {
        return this$0.mainHandler;
    }
}
