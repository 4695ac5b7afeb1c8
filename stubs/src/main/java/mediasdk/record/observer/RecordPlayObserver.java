// Stand-in for the device maker's media SDK class RecordPlayObserver (native SDK, not available
// here): only the members this app calls.
package mediasdk.record.observer;

/**
 * Callbacks of record playback, per player window index. Each does nothing here.
 */
public class RecordPlayObserver {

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
