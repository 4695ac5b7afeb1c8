package app.event;

/**
 * The current player window at this index finished loading. Sent to player observers.
 */
public class LoadedEvent {

    /**
     * Index of the player window.
     */
    public final int index;

    public LoadedEvent(int index) {
        this.index = index;
    }
}
