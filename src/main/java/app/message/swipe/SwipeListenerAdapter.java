/*
 * Gives SwipeLayout.SwipeListener empty close, swipe-progress and hand-release callbacks, so
 * subclasses override only the ones they need.
 */
package app.message.swipe;

import com.tellaza.pad.message.swipe.SwipeLayout;

public class SwipeListenerAdapter implements SwipeLayout.SwipeListener {
    @Override
    public void onClosed(SwipeLayout swipeLayout) {
    }
    @Override
    public void onSwipeProgress(SwipeLayout swipeLayout, int edgeFlag, int left) {

    }
    @Override
    public void onHandRelease(SwipeLayout swipeLayout, float xvel, float xpos) {

    }
}
