// Stand-in for the device maker's media SDK class LivePlayObserver (native SDK, not available
// here): only the members this app calls.
package mediasdk.live.observer;

/**
 * Callbacks of live playback, per player window index. Each does nothing here.
 */
public class LivePlayObserver {

    public void onDataAnalysis(int index, String info) {
    }

    public void onPlayResult(int index, int code, String sessionDesc) {
    }

    public void onPlayBegin(int index) {
    }

    public void onPlayFinished(int index) {
    }

    public void onProgressStatus(int index, String info) {
    }

    public void onStreamLogInfo(int index, String log) {
    }
}
