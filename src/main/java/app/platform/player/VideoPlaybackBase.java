package app.platform.player;

/**
 * The events of the player while it plays an alarm message's clip (window index), each a no-op
 * here: a listener overrides the ones it needs.
 */
public class VideoPlaybackBase {
    public void onPlaySuccess(int index) {
    }

    public void onPlayLoading(int index) {
    }

    public void onPlayerSizeChanged(int index, int value) {
    }

    public void onRecordStart(int index) {
    }

    public void onRecordFail(int index) {
    }

    public void onRecordFinish(int index, String coverPath, int code) {
    }

    public void onPlayStop(int index) {
    }

    public void onPlayFailure(int index, int code, String info) {
    }

    public void onComPlayPause(int index) {
    }

    public void onComPlayFinished(int index) {
    }

    /** The position in epoch seconds. */
    public void onPlayTime(int index, long time) {
    }

    public void onPlaySpeedChanged(int index, int type, int speed) {
    }

    public void onSoundChanged(int index, boolean sound) {
    }

    public void onStreamInfo(int index, int code, String json) {
    }
}
