/*
 * Saves photo paths to the system gallery as a MediaTask. process hands one path to
 * LocalFileManager. The progress and result hooks are forwarded to an optional SaveListener.
 */
package core.common.media.local.save;

import android.content.Context;

import app.fileutil.LocalFileManager;

import java.util.ArrayList;

import lib.common.mine.local.task.MediaTask;

/**
 * Saves photos to the system album (its camera folder). Result status as {@link MediaTask}.
 */
public class SaveTask extends MediaTask {

    public interface SaveListener {
        void onSaveResult(int status, int failedCount, int totalCount);

        void onSaveProgress(float percent);
    }

    private final Context context;
    private final SaveListener listener;

    public SaveTask(ArrayList<String> paths, Context context, String albumName, SaveListener listener) {
        super(paths);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void process(String path) {
        LocalFileManager.saveImageToGallery(context, path);
    }

    @Override
    protected void onProgress(float progress) {
        // The listener may be null; progress and results are then dropped.
        if (listener != null) {
            listener.onSaveProgress(progress);
        }
    }

    @Override
    protected void onResult(int status, int total, int done) {
        if (listener != null) {
            // Failures are reported as total minus done; for example, total 5 and done 3 report 2
            // failed out of 5.
            listener.onSaveResult(status, total - done, total);
        }
    }
}
