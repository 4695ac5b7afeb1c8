/*
 * Stop and error entry points; DownloadWorker implements both to cancel its download.
 */
package app.download.listener;

public interface StopErrorListener {
    void onStop();

    void onError(int errorCode);
}
