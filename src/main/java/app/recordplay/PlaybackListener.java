/*
 * Callback interface for per-window playback events (play, pause, stop, seek), plus speed, volume
 * and error-code reports.
 */
package app.recordplay;

/**
 * 播放接口
 */
public interface PlaybackListener {
    /**
     * 播放
     * @param screenIndex 窗口编号
     */
    void onPlayed(int screenIndex);

    void onPaused(int screenIndex);

    void onStopped(int screenIndex);

    void onSeeked(int screenIndex);

    void onSpeedChanged(int rate);

    void onVolumeChanged(int volume);

    void onErrorCode(int errorcode, String token);
}
