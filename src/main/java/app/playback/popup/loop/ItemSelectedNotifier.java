/*
 * When run, reports the loop view's current selected item to its item selected listener. That
 * listener must already be set.
 */
package app.playback.popup.loop;

import com.tellaza.pad.playback.ui.loopview.LoopView;

public final class ItemSelectedNotifier implements Runnable {
    public final LoopView loopView;

    public ItemSelectedNotifier(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void run() {
        LoopView loopView = this.loopView;
        loopView.itemSelectedListener.onItemSelected(loopView.getSelectedItem());
    }
}
