/*
 * Abstract base fragment for a grid of local media files, shown in a sticky-header grid with an
 * action bar for edit mode. A subclass must call setFileAdapter before onCreate, which enforces
 * this, and supplies item spacing and playItem. Edit mode and selection live in the FileAdapter;
 * this class passes its callbacks on to an EditStateListener and the action bar. A tap plays an
 * item outside edit mode or toggles it inside edit mode, while a touch press highlights the
 * pressed cell through a GestureDetector. Deletion runs permission check, then confirm dialog,
 * then LocalFileManager, then message 11 to the caller's handler; MP4 conversion progress and
 * results arrive through ConvertListener.
 */
package com.tellaza.pad.mine.fragment.file;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dialog.DefaultDialogCallback;
import app.dialog.PermissionHelper;
import app.fileutil.LocalFileManager;
import app.fileutil.Logger;
import app.toast.ToastUtils;

import app.account.AccountManager;
import lib.common.mine.local.adapter.FileAdapter;
import lib.common.mine.local.task.MediaTask;
import lib.common.mine.local.task.Mp4ConvertTask;
import lib.common.mine.local.image.ScrollPauseHelper;

import com.common.view.common_view.LCAlertDialog;
import com.tellaza.pad.mine.R;
import com.tellaza.pad.mine.widget.FileActionBar;
import com.tellaza.pad.mine.widget.sticky.stickygridheaders.StickyGridHeadersGridView;
import com.lc.base.BaseFragment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public abstract class GridLocalFragment extends BaseFragment implements FileActionBar.OnActionBarClickListener, AdapterView.OnItemClickListener, FileAdapter.AdapterListener, AbsListView.OnScrollListener, GestureDetector.OnGestureListener,
        View.OnTouchListener, Mp4ConvertTask.ConvertListener {

    private static final String TAG = "LeChange.GridLocalFragment";

    public StickyGridHeadersGridView gridView;
    public FileAdapter fileAdapter;
    public com.tellaza.pad.mine.widget.FileActionBar actionBar;
    public android.widget.ImageView nullImageView;
    public android.widget.TextView nullTipView;
    public ArrayList<String> inputFiles;
    public MediaTask mediaTask;

    public boolean isPaused = false;
    /**
     * Absolute adapter position of the currently highlighted cell, or -1 when nothing has been
     * highlighted.
     */
    public int lastTouchedPosition = -1;
    /**
     * Built with this fragment as the listener and fed every touch from onTouch, which is how
     * onShowPress gets called.
     */
    public GestureDetector gestureDetector = new GestureDetector(this);
    public EditStateListener editListener;
    public PermissionHelper permissionRequester;
    /**
     * Created on the thread that constructs the fragment; conversion callbacks post their UI
     * updates through it.
     */
    public Handler mainHandler = new Handler();
    public Mp4ConvertTask convertTask;
    public ListVisibilityListener visibilityListener;
    /**
     * Set by subclasses when a conversion starts and cleared in onConvertResult.
     */
    public boolean isConverting = false;

    public GridLocalFragment() {
    }

    /**
     * Static entry used by the permission callback to reach the final showDeleteConfirm.
     */
    public static void confirmDelete(GridLocalFragment fragment, ArrayList list, Handler handler) {
        fragment.showDeleteConfirm(list, handler);
    }

    public void setEditListener(EditStateListener listener) {
        this.editListener = listener;
    }

    @Override
    public void onSelectedCountChanged(int i) {
        // Selection counts are passed on only in edit mode; outside it they are ignored.
        if (this.isEditMode()) {
            if (editListener != null) {
                editListener.onSelectedCountChanged(i);
            }
            this.actionBar.updateButtons(i);
        }
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        if (this.visibilityListener != null) {
            // The listener receives visibility, which is the opposite of emptiness.
            this.visibilityListener.onListVisibilityChanged(!isEmpty);
        }

        if (isEmpty) {
            this.gridView.setVisibility(View.GONE);
        } else {
            this.gridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveAlbumClick() {

    }

    public void setColumnCount(int count) {
        this.gridView.setNumColumns(count);
        // Splits the host view's width, minus horizontal padding and the count-1 gaps, evenly
        // among the columns. For example, a 1000 px width, 16 px padding on each side, 10 px
        // spacing and 4 columns give (1000-32-30)/4 = 234.5, which becomes 234. Before the host
        // view is laid out its width is 0.
        int itemWidth = (int) (((float) getHostFragment().getView().getWidth()
                - (this.gridView.getPaddingLeft() + this.gridView.getPaddingRight())
                - getItemSpacing() * (count - 1)) / count);
        this.gridView.setColumnWidth(itemWidth);
        // The adapter gets the same width so its cells match the grid's columns.
        fileAdapter.setColumnWidth(itemWidth);
    }

    public void setVisibilityListener(ListVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setAdapterSelectable(boolean selectable) {
        if (this.fileAdapter != null) {
            this.fileAdapter.setSelectable(selectable);
        }
    }

    @Override
    public void afterViewBind(View root, Bundle savedState) {
        super.afterViewBind(root, savedState);
        this.gridView = (StickyGridHeadersGridView) root.findViewById(R.id.grid);
        // The adapter is non-null here because onCreate throws without it.
        this.gridView.setAdapter(this.fileAdapter);
        this.gridView.setOnItemClickListener(this);
        this.gridView.setOnScrollListener(this);
        this.gridView.setHeadersIgnorePadding(true);
        // Sets the initial visibility from the adapter count; later changes arrive through
        // onEmptyChanged.
        this.gridView.setVisibility(fileAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        // Sends raw touches to the gesture detector so presses can highlight a cell.
        this.gridView.setOnTouchListener(this);
        this.actionBar = (FileActionBar) root.findViewById(R.id.action_bar);
        this.nullImageView = (ImageView) root.findViewById(R.id.iv_local_file_null_bg);
        this.nullTipView = (TextView) root.findViewById(R.id.tv_local_file_null_tip);
        this.actionBar.setOnActionBarClickListener(this);
    }

    @Override
    public void onConvertResult(final int status, final int totalFiles, final int convertedFiles) {
        // Results that arrive after the activity is gone or finishing are dropped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Status 2 leaves edit mode and hides the action buttons directly; every other status
            // builds a toast and runs its UI work through mainHandler.
            if (status == 2) {
                if (isEditMode()) {
                    setEditMode(false);
                }
                setActionBarVisible(false);
                isConverting = false;
                if (editListener != null) {
                    editListener.onEditModeChanged(isEditMode());
                }
            } else {
                String baseMsg = getString(com.common.view.R.string.me_localfile_mp4_convert_result);
                // $1$ is replaced by the total and $2$ by total minus converted; for example, 5
                // total and 3 converted give 5 and 2.
                final StringBuffer msg = new StringBuffer(baseMsg.replace("$1$", "" + totalFiles).replace("$2$", "" + (totalFiles - convertedFiles)));
                final GridLocalFragment self = this;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (status) {
                            // Statuses 1 and 3 each add an extra message line; other statuses show
                            // only the base message.
                            case 1 -> msg.append("\r\n").append(getString(com.common.view.R.string.common_msg_sdcard_full));
                            case 3 -> msg.append("\r\n").append(getString(com.common.view.R.string.me_localfile_mp4_msg_error));
                        }

                        ToastUtils.show(msg.toString());
                        if (self.isEditMode()) {
                            self.setEditMode(false);
                        }

                        if (self.editListener != null) {
                            self.editListener.onEditModeChanged(self.isEditMode());
                        }

                        // After a non-2 result the action buttons are shown again and the
                        // converting flag is cleared.
                        self.setActionBarVisible(true);
                        isConverting = false;
                    }
                });
            }

        }
    }

    @Override
    public void onConvertProgress(float progressPercentage) {
        updateConvertProgress(progressPercentage);
    }

    public void updateConvertProgress(float p) {
        // Converts a 0..1 fraction to a whole percentage; for example, 0.456 becomes 45.6, which
        // rounds to 46.
        final float percent = Math.round(p * 100.0f);
        final GridLocalFragment self = this;
        // The action bar is updated on mainHandler's thread rather than the thread that called the
        // method.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                self.actionBar.showLoading((int) percent);
            }
        });
    }

    public void setActionBarVisible(boolean show) {
        this.actionBar.showActionButtons(show);
    }

    public abstract float getItemSpacing();

    @Override
    public int getRootLayoutId() {
        return R.layout.file_manager_grid_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call setFileAdapter before super.onCreate; otherwise creation fails
        // here.
        if (this.fileAdapter == null) {
            throw new RuntimeException("GridLocalFragment should bind Adapter before onCreate");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Negative positions are ignored.
        if (pos < 0) {
            return;
        }


        // In edit mode a tap toggles selection and reports whether everything is now selected;
        // otherwise it records the item and plays it.
        if (this.fileAdapter.isEditMode()) {
            this.fileAdapter.toggleSelection(pos);
            if (editListener != null) {
                editListener.onSelectionStateChanged(this.fileAdapter.isAllSelected());
            }

        } else {
            // The grid's tag keeps the last chosen item under this key; onShowPress writes the
            // same tag.
            this.gridView.setTag(R.id.mine_file_selected_item, this.fileAdapter.getItem(pos));
            // Remembers the tapped cell's adapter position so a later press can clear its
            // highlight.
            this.lastTouchedPosition = this.gridView.pointToPosition((int) view.getX(), (int) view.getY());
            this.playItem(pos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume so changes made while the fragment was hidden are shown.
        this.fileAdapter.notifyDataSetChanged();
    }

    public abstract void playItem(int index);

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        switch (state) {
            // Image work is paused during a fling and resumed only when scrolling stops; touch
            // scrolling leaves it as it is.
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ScrollPauseHelper.pause();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ScrollPauseHelper.resume();
                break;
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Highlights the cell under a press and removes the highlight from the previous cell. Adapter
     * positions are turned into child indexes by subtracting the first visible position; for
     * example, first visible 8 and pressed position 11 give child 3.
     */
    @Override
    public void onShowPress(MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        int pos = this.gridView.pointToPosition(x, y);
        int index = this.gridView.getSectionIndex(pos);
        int visiablePos = pos - this.gridView.getFirstVisiblePosition();
        // Pressing the cell that is already highlighted does nothing.
        if (this.lastTouchedPosition == pos) {
            return;
        }

        View preItem = null;
        // The old highlight is cleared only if that cell is still on screen; cells that have
        // scrolled off have no child view.
        if (this.lastTouchedPosition >= this.gridView.getFirstVisiblePosition() && this.lastTouchedPosition <= this.gridView.getLastVisiblePosition()) {
            int pre = this.lastTouchedPosition - this.gridView.getFirstVisiblePosition();
            preItem = this.gridView.getChildAt(pre);
        }

        View curItem = this.gridView.getChildAt(visiablePos);
        // Stops when the press is not over a cell with a frame, such as a miss where
        // pointToPosition gives -1.
        if (curItem == null || curItem.findViewById(R.id.frame_view) == null) {
            Logger.warn(TAG, "curItem is null");
            return;
        }

        if (preItem != null && preItem.findViewById(R.id.frame_view) != null) {
            preItem.findViewById(R.id.frame_view).setBackgroundResource(R.drawable.mine_module_frame_transparent_grey_bg_1px);
        } else {
            Logger.warn(TAG, "preItem is null");
        }

        curItem.findViewById(R.id.frame_view).setBackgroundResource(R.drawable.mine_module_frame_transparent_orange_bg_2dp);
        // The tag is set from the item at the section index of the pressed position, not from the
        // position itself.
        this.gridView.setTag(R.id.mine_file_selected_item, this.fileAdapter.getItem(index));
        // Stores the absolute position so the next press can find this cell again.
        this.lastTouchedPosition = visiablePos + this.gridView.getFirstVisiblePosition();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The gesture methods here return false, so the grid still receives the touch for clicks
        // and scrolling.
        return this.gestureDetector == null ? false : this.gestureDetector.onTouchEvent(motionEvent);
    }

    public void setFileAdapter(FileAdapter adapter) {
        this.fileAdapter = adapter;
        // Registers this fragment for the adapter's selection and empty-state callbacks.
        this.fileAdapter.setListener(this);
    }

    public void deleteWithStoragePermission(final ArrayList<String> paths, final Handler handler) {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new DefaultDialogCallback() {
            @Override
            public void onGranted() {
                // Runs only after write-storage permission is granted.
                GridLocalFragment.confirmDelete(GridLocalFragment.this, paths, handler);
            }
        });
    }

    public final void showDeleteConfirm(final ArrayList<String> paths, final Handler handler) {
        DialogFragment dialog = (new LCAlertDialog.Builder(this.requireContext()))
                .setTitle(com.common.view.R.string.mine_common_del_confirm)
                .setNeverRemindVisible(false)
                .setRightButton(com.common.view.R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(LCAlertDialog lcAlertDialog, int i, boolean b) {
                        // Expects a non-empty list, since the first path alone decides the kind: a
                        // .jpg or .gif ending deletes images and rescans the current user's image
                        // folder, and any other ending deletes videos.
                        if (paths.get(0).endsWith(".jpg") || paths.get(0).endsWith(".gif")) {
                            LocalFileManager.getInstance().deleteImageFiles(paths);
                            Intent mediaScanIntent;
                            mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            Uri contentUri = Uri.fromFile(new File(LocalFileManager.getImageDir(Long.valueOf(AccountManager.getInstance().getUserId()))));
                            mediaScanIntent.setData(contentUri);
                            getActivity().sendBroadcast(mediaScanIntent);
                        } else {
                            LocalFileManager.getInstance().deleteVideoFiles(paths);
                        }
                        // Message 11 tells the caller's handler that deletion finished;
                        // GridVideoFragment's handler reacts only to 11.
                        handler.sendEmptyMessage(11);
                    }
                })
                .setLeftButton(com.common.view.R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(LCAlertDialog lcAlertDialog, int i, boolean b) {
                    }
                })
                .build();
        dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
    }

    public void requestPermission(String permission, PermissionHelper.PermissionCallback callback) {
        if (this.permissionRequester == null) {
            this.permissionRequester = new PermissionHelper(this);
        }

        // Requests the permission when it is missing or when no callback is given; otherwise
        // onGranted runs at once, on the same call stack.
        if (!this.permissionRequester.hasPermission(permission) || callback == null) {
            this.permissionRequester.requestPermissions(new String[]{permission}, callback);
        } else {
            callback.onGranted();
        }
    }

    /**
     * Edit mode is held by the adapter; with no adapter it logs a warning and reports false.
     */
    public boolean isEditMode() {
        if (this.fileAdapter == null) {
            Logger.warn(TAG, "adapter is null");
            return false;
        }
        return this.fileAdapter.isEditMode();
    }

    public void writeFile(String fileName, String fileContent) {
        FileWriter writer = null;
        try {
            // Opens in overwrite mode, so each call replaces the file's content.
            writer = new FileWriter(fileName, false);
            writer.write(fileContent);
            writer.close();
        } catch (IOException e) {
            // Errors are only printed; the caller cannot tell whether the write succeeded.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != writer) {
                try {
                    // Closing again after a normal close has no effect on a Writer.
                    writer.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }
    }

    public void refreshAdapterMode(boolean isSelectMode, boolean playStateFlag) {
        if (this.fileAdapter != null) {
            this.fileAdapter.refreshMode(isSelectMode, playStateFlag);
        }
    }

    public void setEditMode(boolean isEdit) {
        if (actionBar != null) {
            // The action bar is visible only in edit mode.
            actionBar.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        }

        if (fileAdapter != null) {
            fileAdapter.setEditMode(isEdit);
        }
    }

    /**
     * Callbacks through which the hosting screen follows selection and edit mode.
     */
    public interface EditStateListener {
        void onSelectedCountChanged(int selectedCount);

        void onSelectionStateChanged(boolean isAllSelected);

        void onEditModeChanged(boolean isEditMode);
    }

    /**
     * Reports whether the grid has items to show.
     */
    public interface ListVisibilityListener {
        void onListVisibilityChanged(boolean isVisible);
    }
}
