package app.swipe.manager;

import java.util.HashSet;
import java.util.Set;

import app.swipe.callback.IndexCallback;

import com.tellaza.pad.playback.ui.swipe.util.Attributes;

/**
 * Keeps which items of a swipe list are open; one at a time in Single mode, any number in
 * Multiple mode. Each change asks the adapter (the IndexCallback) to redraw.
 */
public class SwipeItemManager {

    private final IndexCallback callback;
    private final Set<Integer> openPositions = new HashSet<>();
    private Attributes.Mode mode = Attributes.Mode.Single;

    public SwipeItemManager(IndexCallback callback) {
        this.callback = callback;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        openPositions.clear();
        callback.reset();
    }

    public Attributes.Mode getMode() {
        return mode;
    }

    public void openItem(int position) {
        if (mode == Attributes.Mode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        callback.reset();
    }

    public void closeAllItems() {
        openPositions.clear();
        callback.reset();
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }
}
