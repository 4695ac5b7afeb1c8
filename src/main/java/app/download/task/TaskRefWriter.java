/*
 * Holds a DownloadTask in a final public field and, unlike TaskRef, has no getter.
 */
package app.download.task;

import download.task.DownloadTask;

public class TaskRefWriter {
    public final DownloadTask task;

    public TaskRefWriter(DownloadTask task) {
        this.task = task;
    }
}
