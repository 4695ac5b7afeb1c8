/*
 * Touch listener that counts ACTION_DOWN events in pairs and calls onDoubleTap when the second
 * press comes less than 1000 ms after the first. Every other touch action is ignored.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public abstract class DoubleTapListener implements View.OnTouchListener{
    public long firstTapTime = 0;
    public long secondTapTime = 0;
    public int tapCount = 0;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        //获得点击时间
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                tapCount++;

                if (tapCount == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (tapCount == 2) {
                    secondTapTime = System.currentTimeMillis();
                    // The pair resets after every second press, fast enough or not. For example,
                    // presses at 0 and 1200 ms fire nothing, and a press at 1300 ms then counts as
                    // a new first tap.
                    if (secondTapTime - firstTapTime < 1000) {
                        onDoubleTap(v);
                    }
                    tapCount = 0;
                    firstTapTime = 0;
                    secondTapTime = 0;
                }
                break;
        }
        // Returning true consumes every event, so the view's own touch handling does not receive
        // it.
        return true;
    }

    public abstract void onDoubleTap(View v);
}
