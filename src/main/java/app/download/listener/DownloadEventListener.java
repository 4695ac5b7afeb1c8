/*
 * Callbacks that report start, pause, finish, failure, progress, position and task changes for the
 * DownloadTask returned by getTask.
 */
package app.download.listener;

import download.task.DownloadTask;

public interface DownloadEventListener {
    void onStart();

    DownloadTask getTask();

    void onPause();

    void onFinish();

    void onFail(int reason);

    void onProgress(long current, long total, int speed);

    void onPositionChanged(int position);

    void onTaskChanged(DownloadTask task);
}
