package lib.common.mine.local.task;

import android.content.Context;

import app.fileutil.LocalFileManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Saves recordings to the system album as MP4: each file is copied into the cache folder as a
 * .mp4 and that copy goes into the album.
 */
public class Mp4ConvertTask extends MediaTask {

    public interface ConvertListener {
        /** Status as {@link MediaTask}; totalFiles asked, convertedFiles saved. */
        void onConvertResult(int status, int totalFiles, int convertedFiles);

        void onConvertProgress(float progressPercentage);
    }

    private final Context context;
    private final String cacheDir;
    private final ConvertListener listener;

    public Mp4ConvertTask(ArrayList<String> paths, Context context, String cacheDir, ConvertListener listener) {
        super(paths);
        this.context = context;
        this.cacheDir = cacheDir;
        this.listener = listener;
    }

    @Override
    protected void process(String path) throws Exception {
        File source = new File(path);
        File folder = new File(cacheDir);
        folder.mkdirs();
        String name = source.getName();
        File mp4 = new File(folder, name.endsWith(".mp4") ? name : name + ".mp4");
        Files.copy(source.toPath(), mp4.toPath(), StandardCopyOption.REPLACE_EXISTING);
        LocalFileManager.saveVideoToGallery(context, mp4.getPath());
    }

    @Override
    protected void onProgress(float progress) {
        if (listener != null) {
            listener.onConvertProgress(progress);
        }
    }

    @Override
    protected void onResult(int status, int total, int done) {
        if (listener != null) {
            listener.onConvertResult(status, total, done);
        }
    }
}
