package lib.common.mine.local.adapter;

import android.content.Context;

import app.account.AccountManager;
import app.fileutil.LocalFileManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Grid adapter of the user's recordings, by their cover images (a .jpg beside each .mp4). A video
 * newer than the last one looked at (the time in the video folder's lastchecktime.txt) is marked
 * new; the mark is read again when the grid comes back from playing a video.
 */
public class VideoFileAdapter extends FileAdapter {

    private long lastCheckTime = -1;

    public VideoFileAdapter(Context context, ArrayList<String> files) {
        super(context, files);
    }

    @Override
    public void refreshMode(boolean isSelectMode, boolean playStateFlag) {
        if (playStateFlag) {
            lastCheckTime = -1;
        }
        super.refreshMode(isSelectMode, playStateFlag);
    }

    @Override
    protected String labelOf(int position) {
        String video = getItem(position).replace(".jpg", ".mp4");
        String name = LocalFileManager.getDescription(getItem(position));
        return LocalFileManager.getFileLastModified(video) > lastCheckTime() ? "● " + name : name;
    }

    private long lastCheckTime() {
        if (lastCheckTime < 0) {
            File file = new File(LocalFileManager.getVideoDir(AccountManager.getInstance().getUserId()) + "lastchecktime.txt");
            lastCheckTime = 0;
            try {
                if (file.exists()) {
                    lastCheckTime = Long.parseLong(new String(Files.readAllBytes(file.toPath())).trim());
                }
            } catch (Exception e) {
                lastCheckTime = 0;
            }
        }
        return lastCheckTime;
    }
}
