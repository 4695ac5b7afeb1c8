package app.module.player.event;

/**
 * The player window at this index saved a cover picture at this path. Sent to player observers (app.dialog2 observables).
 */
public class CoverEvent {

    /** Index of the player window. */
    public final int index;
    public final String path;
    /** Kind of cover, as the player passes it. */
    public final int type;

    public CoverEvent(int index, String path, int type) {
        this.index = index;
        this.path = path;
        this.type = type;
    }
}
