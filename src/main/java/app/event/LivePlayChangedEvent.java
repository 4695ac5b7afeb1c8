package app.event;

/**
 * The live play state of the current player window changed. Sent to player observers.
 */
public class LivePlayChangedEvent {

    /**
     * Index of the player window.
     */
    public final int index;

    private final boolean enabled;

    public LivePlayChangedEvent(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
