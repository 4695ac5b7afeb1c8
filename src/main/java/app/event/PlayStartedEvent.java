package app.event;

/**
 * Playback started on the player window at this index. Sent to player observers.
 */
public class PlayStartedEvent {

    /**
     * Index of the player window.
     */
    public final int index;

    public PlayStartedEvent(int index) {
        this.index = index;
    }
}
