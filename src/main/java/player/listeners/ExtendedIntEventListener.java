/*
 * Adds record start and stop notifications, each with an int argument, to the play listener.
 */
package player.listeners;

public interface ExtendedIntEventListener extends IntEventListener {
    void onStartRecord(int s);
    void onStopRecord(int s);
}
