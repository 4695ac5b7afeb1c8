package lib.common.mine.local.adapter;

import android.content.Context;

import app.fileutil.LocalFileManager;

import java.util.ArrayList;

/**
 * Grid adapter of the user's photos; each shows its name (the description part of its file name).
 */
public class ImageFileAdapter extends FileAdapter {

    public ImageFileAdapter(Context context, ArrayList<String> files) {
        super(context, files);
    }

    @Override
    protected String labelOf(int position) {
        return LocalFileManager.getDescription(getItem(position));
    }
}
