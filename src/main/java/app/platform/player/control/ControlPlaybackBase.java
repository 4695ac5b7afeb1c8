package app.platform.player.control;

/**
 * The gestures on the player's window while it plays an alarm message's clip, each a no-op here.
 */
public class ControlPlaybackBase {
    public void onWindowClick(int index) {
    }

    public void onSelectWindow(int index) {
    }

    public void onZoomChanged(int index, float scale) {
    }
}
