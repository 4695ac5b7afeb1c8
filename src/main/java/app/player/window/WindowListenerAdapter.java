package app.player.window;

/**
 * The gestures on a record player window, each a no-op here.
 */
public class WindowListenerAdapter {
    public void onZoomReset(int index) {
    }

    public void onZoomChanged(int index, float scale) {
    }

    public void onSingleTap(int index) {
    }
}
