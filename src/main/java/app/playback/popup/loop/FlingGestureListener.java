/*
 * Passes fling gestures to the loop view. Only the vertical velocity reaches startFling, and
 * returning true marks the fling as handled.
 */
package app.playback.popup.loop;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tellaza.pad.playback.ui.loopview.LoopView;

public final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final LoopView loopView;

    public FlingGestureListener(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.loopView.startFling(velocityY);
        return true;
    }
}
