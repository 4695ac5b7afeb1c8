/*
 * Turns message codes from the fling and scroll-stop runnables into loop view actions: 1000
 * redraws, 2000 starts the FLING smooth scroll and 3000 reports that scrolling stopped. Any other
 * code is ignored.
 */
package app.playback.popup.loop;

import android.os.Handler;
import android.os.Message;

import com.tellaza.pad.playback.ui.loopview.LoopView;

public final class LoopHandler extends Handler {
    public final LoopView loopView;

    public LoopHandler(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 1000:
                this.loopView.invalidate();
                return;
            case 2000:
                this.loopView.smoothScroll(LoopView.ACTION.FLING);
                return;
            case 3000:
                this.loopView.onScrollStopped();
                return;
        }
    }
}
