/*
 * Gives each of the six SwipeLayout.SwipeListener callbacks an empty body, so a subclass overrides
 * only the events it needs. All arguments are ignored here.
 */
package app.swipe.listener;

import com.tellaza.pad.message.swipe.SwipeLayout;

public class SwipeListenerAdapter implements SwipeLayout.SwipeListener {
    @Override
    public void onStart(SwipeLayout layout) {

    }

    @Override
    public void onOpen(SwipeLayout layout) {

    }

    @Override
    public void onClose(SwipeLayout layout) {

    }

    /**
     * The velocity values are received but unused; an override is needed to read them.
     */
    @Override
    public void onSwiping(SwipeLayout layout, float xvel, float yvel) {

    }

    @Override
    public void onPositionChanged(SwipeLayout layout, int xMovePos, int yMovePos) {

    }

    @Override
    public void onHandRelease(SwipeLayout layout) {

    }
}
