package app.event;

/**
 * Playback stopped on the player window at this index. Sent to player observers.
 */
public class PlayStoppedEvent {

    /**
     * Index of the player window.
     */
    public final int index;

    public PlayStoppedEvent(int index) {
        this.index = index;
    }
}
