package app.module.player.event;

/**
 * Playback on the player window at this index failed. Sent to player observers (app.dialog2 observables).
 */
public class ErrorEvent {

    /** Index of the player window. */
    public final int index;

    public ErrorEvent(int index) {
        this.index = index;
    }
}
