package app.player.common;

/**
 * The events of a record player window (index), each a no-op here: a listener overrides the ones
 * it needs.
 */
public class VideoViewAdapter {
    public void onPlayError(int index, int code, String message) {
    }

    public void onLoading(int index) {
    }

    public void onStop(int index) {
    }

    public void onPlaying(int index) {
    }

    public void onStreamChanged(int index, int streamId) {
    }

    public void onResume(int index) {
    }

    public void onCoverSaved(int index, String coverPath, int code) {
    }

    public void onBuffering(int index) {
    }

    public void onSoundChanged(int index, boolean isOn) {
    }

    public void onStreamInfo(int index, int code, String info) {
    }

    public void onPlayFinished(int index) {
    }

    public void onPause(int index) {
    }

    /** The position in epoch seconds. */
    public void onPlayerTime(int index, long currentTime) {
    }

    public void onSpeedChanged(int index, int type, int speed) {
    }
}
