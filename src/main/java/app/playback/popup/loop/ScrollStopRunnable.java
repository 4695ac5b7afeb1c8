/*
 * Moves the loop view's scrollOffset by a given total offset in shrinking steps, with state kept
 * between runs. After each step it posts message 1000 to redraw. Once the distance is used up, it
 * stops scrolling and posts 3000.
 */
package app.playback.popup.loop;

import com.tellaza.pad.playback.ui.loopview.LoopView;

public final class ScrollStopRunnable implements Runnable {
    public final LoopView loopView;
    public int offset;
    /**
     * Integer.MAX_VALUE marks that remaining has not yet been loaded from offset.
     */
    public int remaining = Integer.MAX_VALUE;
    public int step;

    public ScrollStopRunnable(LoopView loopView, int initialOffset) {
        this.loopView = loopView;
        this.offset = initialOffset;
        this.step = 0;
    }

    @Override
    public final void run() {
        if (this.remaining == Integer.MAX_VALUE) {
            this.remaining = this.offset;
        }
        // Move a tenth of the remaining distance, at least one pixel
        int i = (int) (((float) this.remaining) * 0.1f);
        this.step = i;
        // A remaining of 25 gives a step of 2. Below 10, the truncated tenth is 0, so a remaining
        // of 7 moves 1 pixel per run, and -7 moves -1.
        if (i == 0) {
            if (this.remaining < 0) {
                this.step = -1;
            } else {
                this.step = 1;
            }
        }
        if (Math.abs(this.remaining) <= 0) {
            this.loopView.stopScrolling();
            this.loopView.handler.sendEmptyMessage(3000);
            return;
        }
        this.loopView.scrollOffset += this.step;
        this.loopView.handler.sendEmptyMessage(1000);
        this.remaining -= this.step;
    }
}
