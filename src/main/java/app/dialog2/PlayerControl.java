/*
 * Declares the basic commands a player accepts: stop, mute on or off, seek and play.
 */
package app.dialog2;

public interface PlayerControl {
    void stop();
    void setMuted(boolean muted);

    void seekTo(int pos);

    void play();
}
