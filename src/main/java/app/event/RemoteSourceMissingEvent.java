package app.event;

/**
 * The current player window at this index has no remote source. Sent to player observers.
 */
public class RemoteSourceMissingEvent {

    /**
     * Index of the player window.
     */
    public final int index;

    public RemoteSourceMissingEvent(int index) {
        this.index = index;
    }
}
