/*
 * Performs steps of a decaying fling on the loop view, with velocity kept between runs. Each run
 * moves scrollOffset by the current velocity over a 10 ms slice, slows the velocity by 20 and
 * posts message 1000 to redraw. Once the speed is 20 or less, it stops scrolling and posts 2000,
 * which LoopHandler turns into a FLING smooth scroll.
 */
package app.playback.popup.loop;

import com.tellaza.pad.playback.ui.loopview.LoopView;

public final class FlingRunnable implements Runnable {
    public final LoopView loopView;
    public final float velocity;
    // Sentinel value: the start velocity has not been taken over yet
    public float currentVelocity = 2.1474836E9F;

    public FlingRunnable(LoopView loopView, float velocity) {
        this.loopView = loopView;
        this.velocity = velocity;
    }

    @Override
    public final void run() {
        if (this.currentVelocity == 2.1474836E9F) {
            // The starting speed is clamped to ±2000, so a velocity of -3500 becomes -2000.
            if (Math.abs(this.velocity) <= 2000.0f) {
                this.currentVelocity = this.velocity;
            } else if (this.velocity > 0.0f) {
                this.currentVelocity = 2000.0f;
            } else {
                this.currentVelocity = -2000.0f;
            }
        }
        if (Math.abs(this.currentVelocity) >= 0.0f && Math.abs(this.currentVelocity) <= 20.0f) {
            this.loopView.stopScrolling();
            this.loopView.handler.sendEmptyMessage(2000);
        } else {
            // Velocity is treated as pixels per second over a 10 ms slice: at 1500 the offset
            // drops by 15 pixels.
            loopView.scrollOffset -= (int) ((this.currentVelocity * ((float) 10)) / ((float) 1000));
            if (!this.loopView.loopEnabled) {
                // Without looping, the offset is clamped to the first and last item
                float itemHeight = this.loopView.spacingFactor * this.loopView.textHeight;
                // Bounds example: with initialPosition 2 and an item height of 50, the lower bound
                // is -100. With 5 items, the upper bound is (5-1-2)*50 = 100.
                if (loopView.scrollOffset <= ((int) ((-loopView.initialPosition) * itemHeight))) {
                    // At an edge, the offset is pinned there and the velocity is set to ±40. The
                    // next run moves (int)0.4 = 0 pixels and drops the speed to 20, and the run
                    // after that stops.
                    this.currentVelocity = 40.0f;
                    loopView.scrollOffset = (int) ((-loopView.initialPosition) * itemHeight);
                } else if (loopView.scrollOffset >= ((int) ((this.loopView.items.size() - 1 - this.loopView.initialPosition) * itemHeight))) {
                    this.loopView.scrollOffset = (int) ((this.loopView.items.size() - 1 - this.loopView.initialPosition) * itemHeight);
                    this.currentVelocity = -40.0f;
                }
            }
            if (this.currentVelocity < 0.0f) {
                this.currentVelocity += 20.0f;
            } else {
                this.currentVelocity -= 20.0f;
            }
            this.loopView.handler.sendEmptyMessage(1000);
        }
    }
}
