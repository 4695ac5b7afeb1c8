/*
 * Concrete grid fragment for local video files. onCreate builds a VideoFileAdapter from
 * inputFiles, restoring them from saved state when needed, and afterViewBind sets the empty-state
 * image and text, then lays out a 4-column grid scaled by display density. A tap plays the video
 * through the channel player, sets a play flag in MMKV and writes a lastchecktime file in the
 * user's video folder. Saving converts the selected videos with Mp4ConvertTask into the user's
 * cache folder. Deleting uses the base permission and confirm flow, with a handler that resets the
 * selection when message 11 arrives.
 */
package com.tellaza.pad.mine.fragment.file;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.base.CachePaths;
import app.fileutil.DeviceUtils;
import app.fileutil.LocalFileManager;
import app.toast.ToastUtils;

import app.account.AccountManager;
import lib.common.mine.local.adapter.VideoFileAdapter;
import lib.common.mine.local.task.Mp4ConvertTask;

import com.tellaza.pad.db.utils.MMKVHelper;
import com.tellaza.pad.mine.R;

import java.util.ArrayList;

public class GridVideoFragment extends GridLocalFragment {
    public static void applySpacing(GridVideoFragment fragment) {
        fragment.applyGridSpacing();
    }

    /**
     * The list is only stored here; the adapter is built from it later in onCreate.
     */
    public static GridVideoFragment newInstance(Context context, ArrayList<String> files, GridLocalFragment.EditStateListener listener) {
        GridVideoFragment fragment = new GridVideoFragment();
        fragment.inputFiles = files;
        fragment.setEditListener(listener);
        return fragment;
    }


    @Override
    public void afterViewBind(View view, Bundle bundle) {
        super.afterViewBind(view, bundle);
        if (this.nullImageView != null) {
            this.nullImageView.setImageResource(R.mipmap.null_img_novideo);
        }

        if (this.nullTipView != null) {
            this.nullTipView.setText(com.common.view.R.string.me_file_null_no_video);
        }

        this.scheduleGridLayout(view);
    }

    public float getItemSpacing() {
        // Spacing is 5 dp in pixels without rounding; for example, a density of 2.75 gives 13.75.
        return DeviceUtils.getDensity(getActivity()) * 5.0F;
    }

    public final void applyGridSpacing() {
        float density = DeviceUtils.getDensity(getActivity());
        // density is truncated to a whole number before scaling
        int densityInt = (int) density;
        // With a density of 2.75, truncation gives 2, so padding is 16 px and spacing is 10 px.
        int padding = densityInt * 8;
        this.gridView.setPadding(padding, 0, padding, 0);
        int spacing = densityInt * 5;
        this.gridView.setHorizontalSpacing(spacing);
        this.gridView.setVerticalSpacing(spacing);
    }

    public final void scheduleGridLayout(View rootView) {
        // Posted to the root view so the work runs later on the UI thread instead of during view
        // binding, when widths may not be measured yet.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                GridVideoFragment.applySpacing(GridVideoFragment.this);
                // Padding is applied first, so the column width calculation subtracts it.
                GridVideoFragment.this.setColumnCount(4);
            }
        });
    }

    @Override
    public void playItem(int index) {
        // The index is looked up in LocalFileManager's video list, not in inputFiles; an index
        // outside that list does nothing.
        ArrayList<String> videoPaths = LocalFileManager.getInstance().getVideoPaths();
        if (videoPaths == null || videoPaths.size() == 0) return;
        if (index >= 0 && index < videoPaths.size()) {
            String filePath = videoPaths.get(index);
            AccountManager.getChannelPlayer().playLocalFile(filePath);
            // Sets the play flag; resetPlayFlag sets the same key back to false.
            MMKVHelper.Companion.getInstance("dh_data").putBoolean("PLAY_LOCAL_VIDEO", true);
            this.refreshAdapterMode(false, true);
            this.writeLastCheckTime();
        }
    }

    public void resetPlayFlag() {
        MMKVHelper.Companion.getInstance("dh_data").putBoolean("PLAY_LOCAL_VIDEO", false);
        this.refreshAdapterMode(false, true);
        this.writeLastCheckTime();
    }

    public void writeLastCheckTime() {
        this.refreshAdapterMode(false, true);
        // Writes only when inputFiles is non-empty; the file holds the last-modified value of the
        // first video path.
        if (this.inputFiles.size() > 0) {
            String fileName = LocalFileManager.getVideoDir(AccountManager.getInstance().getUserId()) + "lastchecktime.txt";
            this.writeFile(fileName, this.buildLastCheckContent());
        }
    }

    public String buildLastCheckContent() {
        // Returns an empty string when there are no video paths.
        return LocalFileManager.getInstance().getVideoPaths().size() > 0 ? String.valueOf(LocalFileManager.getFileLastModified(LocalFileManager.getInstance().getVideoPaths().get(0))) : "";
    }

    @Override
    public void onSelectedCountChanged(int i) {
        super.onSelectedCountChanged(i);
    }

    @Override
    public void onSaveAlbumClick() {
        // Turns the adapter's selection bits into file paths; with no selection nothing is
        // converted.
        ArrayList<String> selectedVideoPaths = LocalFileManager.getInstance().getSelectedVideoPaths(fileAdapter.getSelectedBits());
        if (selectedVideoPaths == null || selectedVideoPaths.size() == 0) return;
        "ReportEventModuleExportPopWindow".replace(" ", "-");

        String cacheDir = CachePaths.getUserCacheDir();

        convertTask = null;
        // A new task is made for each save, with this fragment receiving its progress and result
        // callbacks.
        convertTask = new Mp4ConvertTask(selectedVideoPaths, getContext(), cacheDir, this);
        convertTask.execute();
        this.isConverting = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After recreation the field is empty, so the list is restored from the bundle written in
        // onSaveInstanceState.
        if (this.inputFiles == null && savedInstanceState != null) {
            this.inputFiles = savedInstanceState.getStringArrayList("LOCAL_FILE_INPUT");
        }

        if (this.inputFiles != null && getActivity() != null) {
            // Must happen before super.onCreate, which throws if no adapter is set.
            this.setFileAdapter(new VideoFileAdapter(getActivity(), this.inputFiles));
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("LOCAL_FILE_INPUT", this.inputFiles);
    }

    public void refreshAdapter() {
        this.fileAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDeleteClick() {
        ArrayList<String> selectedVideoPaths = LocalFileManager.getInstance().getSelectedVideoPaths(fileAdapter.getSelectedBits());
        if ((selectedVideoPaths != null && selectedVideoPaths.size() != 0)) {
            // Created without an explicit Looper, so it is bound to the current thread's looper.
            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 11) {
                        ToastUtils.show(GridVideoFragment.this.getResources().getString(com.common.view.R.string.common_delete_success));
                        // After a deletion the selection is cleared and the grid is redrawn.
                        fileAdapter.setAllSelected(false);
                        fileAdapter.notifyDataSetChanged();
                        if (editListener != null) {
                            editListener.onEditModeChanged(!isEditMode());
                        }
                    }

                }
            };

            // Deletion runs only for a non-empty selection, since the confirm step reads the first
            // path.
            this.deleteWithStoragePermission(selectedVideoPaths, handler);
        }
    }
}
