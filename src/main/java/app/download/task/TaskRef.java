/*
 * Holds one DownloadTask in a final field set at construction and returns it from getTask.
 */
package app.download.task;

import download.task.DownloadTask;

/** 持有下载任务引用 */
public class TaskRef {
    public final DownloadTask task;

    public TaskRef(DownloadTask task) {
        this.task = task;
    }

    public DownloadTask getTask() {
        return task;
    }
}
