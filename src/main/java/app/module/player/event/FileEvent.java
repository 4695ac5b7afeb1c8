package app.module.player.event;

/**
 * The player window at this index wrote a file (recording or snapshot) at this path. Sent to player observers (app.dialog2 observables).
 */
public class FileEvent {

    /** Index of the player window. */
    public final int index;
    public final String path;

    public FileEvent(int index, String path) {
        this.index = index;
        this.path = path;
    }
}
