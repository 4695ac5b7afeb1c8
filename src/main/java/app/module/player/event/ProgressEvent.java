package app.module.player.event;

/**
 * Playback on the player window at this index has progressed (a frame was played). Sent to player observers (app.dialog2 observables).
 */
public class ProgressEvent {

    /** Index of the player window. */
    public final int index;

    public ProgressEvent(int index) {
        this.index = index;
    }
}
