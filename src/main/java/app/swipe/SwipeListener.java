/*
 * Implements SwipeLayout's swipe, update and release callbacks with empty bodies, so subclasses
 * override only what they need.
 */
package app.swipe;

import com.tellaza.pad.message.swipe.SwipeLayout;

public class SwipeListener implements SwipeLayout.OnSwipeListener {

    @Override
    public void onSwipe(SwipeLayout layout) {
        
    }

    @Override
    public void onUpdate(SwipeLayout layout, int direction, int startX) {
        
    }

    @Override
    public void onRelease(SwipeLayout layout, float offsetX, float offsetY) {
        
    }
}
