/*
 * Holds one DownloadTask in a final field and returns it from getTask.
 */
package app.download.task;

import download.task.DownloadTask;

public class TaskRefReader {
    public final DownloadTask task;

    public TaskRefReader(DownloadTask task) {
        this.task = task;
    }

    public DownloadTask getTask() {
        return task;
    }
}
