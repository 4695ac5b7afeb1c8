package app.module.player.event;

/**
 * The play state of the player window at this index has changed. Sent to player observers (app.dialog2 observables).
 */
public class StateEvent {

    /** Index of the player window. */
    public final int index;

    public StateEvent(int index) {
        this.index = index;
    }
}
