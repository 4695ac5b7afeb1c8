/*
 * Callbacks a player uses to report seeks, play-state changes, errors, completion and text
 * messages.
 */
package app.playback.callback;

public interface PlaybackEventListener {

    void onSeek(int time);

    void onPlay(int status);

    void onPause(int status);

    void onStop(int status);

    void onError(int status);

    public void onFinish(int status);

    public void onMessage(int status, String message);

}
