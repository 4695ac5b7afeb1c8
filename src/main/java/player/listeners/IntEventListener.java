/*
 * Declares start, stop, pause and resume play notifications, each carrying one int.
 */
package player.listeners;

public interface IntEventListener {
    void onStartPlay(int s);
    void onStopPlay(int s);
    void onPausePlay(int s);
    void onResumePlay(int s);
}
