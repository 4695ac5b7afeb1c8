package lib.common.mine.local.task;

import android.os.Handler;
import android.os.Looper;

import app.concurrent.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;

/**
 * Works through a list of local files on a background thread, one file at a time, and reports the
 * progress (0 to 1) and the result on the main thread. Result status: 0 done, 1 storage full, 2
 * nothing to do, 3 a file failed.
 */
public abstract class MediaTask {

    public static final int DONE = 0;
    public static final int STORAGE_FULL = 1;
    public static final int NOTHING = 2;
    public static final int FAILED = 3;

    protected final ArrayList<String> paths;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected MediaTask(ArrayList<String> paths) {
        this.paths = paths == null ? new ArrayList<String>() : paths;
    }

    public void execute() {
        BackgroundExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                runAll();
            }
        });
    }

    private void runAll() {
        if (paths.isEmpty()) {
            post(NOTHING, 0, 0);
            return;
        }
        int done = 0;
        int status = DONE;
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            if (file.getParentFile() != null && file.getParentFile().getUsableSpace() < file.length()) {
                status = STORAGE_FULL;
                break;
            }
            try {
                process(paths.get(i));
                done++;
            } catch (Exception e) {
                status = FAILED;
            }
            final float progress = (i + 1) / (float) paths.size();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onProgress(progress);
                }
            });
        }
        post(status, paths.size(), done);
    }

    private void post(final int status, final int total, final int done) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResult(status, total, done);
            }
        });
    }

    /** Works on one file; throws when it fails. */
    protected abstract void process(String path) throws Exception;

    protected abstract void onProgress(float progress);

    protected abstract void onResult(int status, int total, int done);
}
