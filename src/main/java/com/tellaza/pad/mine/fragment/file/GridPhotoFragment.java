/*
 * Shows local image files in a four-column grid fed by an ImageFileAdapter built from the input
 * path list. The list arrives through newInstance and survives recreation through the saved-state
 * bundle, and the adapter is set in onCreate before the base class runs. A tap opens a viewer
 * through ARouter with LocalFileManager's full image list. In edit mode, the adapter's selected
 * bits pick the paths that SaveTask saves or that are deleted, with results coming back through
 * the SaveListener callbacks and a Handler.
 */
package com.tellaza.pad.mine.fragment.file;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellaza.pad.mine.R;

import java.util.ArrayList;

import app.fileutil.DeviceUtils;
import app.fileutil.LocalFileManager;
import app.toast.ToastUtils;
import core.common.media.local.save.SaveTask;
import lib.common.mine.local.adapter.ImageFileAdapter;

/**
 * Photo grid (the snapshots). A tap opens the photo viewer at that photo; in edit mode the action
 * bar saves the selected photos to the album or deletes them.
 */
public class GridPhotoFragment extends GridLocalFragment implements SaveTask.SaveListener {

    public static GridPhotoFragment newInstance(Context context, ArrayList<String> files, GridLocalFragment.EditStateListener listener) {
        GridPhotoFragment fragment = new GridPhotoFragment();
        // The list is kept in a field, not in arguments, so after recreation it comes only from
        // onSaveInstanceState.
        fragment.inputFiles = files;
        fragment.setEditListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the list only when newInstance set none, as after recreation.
        if (this.inputFiles == null && savedInstanceState != null) {
            this.inputFiles = savedInstanceState.getStringArrayList("LOCAL_FILE_INPUT");
        }
        // Without an activity or a list, no adapter is set here.
        if (this.inputFiles != null && getActivity() != null) {
            this.setFileAdapter(new ImageFileAdapter(getActivity(), this.inputFiles));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putStringArrayList("LOCAL_FILE_INPUT", this.inputFiles);
    }

    @Override
    public void afterViewBind(View view, Bundle bundle) {
        super.afterViewBind(view, bundle);
        if (this.nullImageView != null) {
            this.nullImageView.setImageResource(R.mipmap.mine_null_img_nopicture);
        }
        if (this.nullTipView != null) {
            this.nullTipView.setText(com.common.view.R.string.me_local_file_pic_null_tip);
        }
        // Posted so it runs after layout; gridView and getView are checked again because the view
        // may be gone by then.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (gridView != null && getView() != null) {
                    // The density is truncated before multiplying: 2.75 gives 2 × 8 = 16 pixels.
                    int padding = (int) DeviceUtils.getDensity(getActivity()) * 8;
                    gridView.setPadding(padding, 0, padding, 0);
                    // Here the truncation comes after multiplying: 2.75 × 5 = 13.75 gives 13.
                    gridView.setHorizontalSpacing((int) getItemSpacing());
                    gridView.setVerticalSpacing((int) getItemSpacing());
                    setColumnCount(4);
                }
            }
        });
    }

    @Override
    public float getItemSpacing() {
        return DeviceUtils.getDensity(getActivity()) * 5.0F;
    }

    /** Opens the photo viewer (MineActivity) on the user's photos at the tapped one. */
    @Override
    public void playItem(int index) {
        // The viewer gets LocalFileManager's list, not inputFiles, and the index is checked
        // against that list.
        ArrayList<String> photos = LocalFileManager.getInstance().getImagePaths();
        if (photos == null || index < 0 || index >= photos.size()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_FROM", "MINE_MYFILE_PHOTO_REVIEW");
        bundle.putStringArrayList("paths", new ArrayList<>(photos));
        bundle.putInt("index", index);
        ARouter.getInstance().build("/DHDeviceModule/activity/MineActivity").with(bundle).navigation(getActivity());
    }

    public void refreshAdapter() {
        this.fileAdapter.notifyDataSetChanged();
    }

    /** Photos have no play state. */
    public void resetPlayFlag() {
        this.refreshAdapterMode(false, false);
    }

    @Override
    public void onSaveAlbumClick() {
        // Maps the adapter's selected bits to image paths; nothing happens when none are selected.
        ArrayList<String> selected = LocalFileManager.getInstance().getSelectedImagePaths(fileAdapter.getSelectedBits());
        if (selected.isEmpty()) {
            return;
        }
        new SaveTask(selected, getContext(), null, this).execute();
    }

    @Override
    public void onSaveResult(int status, int failedCount, int totalCount) {
        // Passes the total and the success count: 10 total with 3 failed gives (status, 10, 7).
        onConvertResult(status, totalCount, totalCount - failedCount);
    }

    @Override
    public void onSaveProgress(float percent) {
        updateConvertProgress(percent);
    }

    @Override
    public void onDeleteClick() {
        ArrayList<String> selected = LocalFileManager.getInstance().getSelectedImagePaths(fileAdapter.getSelectedBits());
        if (selected.isEmpty()) {
            return;
        }
        // Bound to the looper of the calling thread; only message code 11 is handled, and any
        // other is ignored.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 11) {
                    ToastUtils.show(getResources().getString(com.common.view.R.string.common_delete_success));
                    fileAdapter.setAllSelected(false);
                    fileAdapter.notifyDataSetChanged();
                    if (editListener != null) {
                        // The listener is told the opposite of the current edit mode.
                        editListener.onEditModeChanged(!isEditMode());
                    }
                }
            }
        };
        deleteWithStoragePermission(selected, handler);
    }
}
