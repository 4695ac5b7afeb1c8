/*
 * Turns a list of download tasks into swipeable rows, paints each row from the task's status code,
 * and keeps a task-to-holder map so one row can be repainted later without rebinding the whole
 * list. The base class's getView calls bindView, which records the holder in viewMap, tags the
 * root view with the task, wires the click listeners and then calls bindState. refreshItem looks
 * the holder up again and repaints it only if the view still carries that task. bindState sets the
 * cover and labels first, then picks one of four state painters, each of which sets the
 * visibility, text, colour and progress of the same shared views.
 */
package app.play.download.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.download.listener.EnabledListener;
import download.task.DownloadTask;
import app.fileutil.DeviceUtils;
import app.play.download.holder.ListItemHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.callevex.module.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadListAdapter extends SwipeItemAdapter<DownloadTask> {
    /**
     * Maps each task to the holder last bound for it. Because list rows are recycled, one holder
     * can stay mapped under several tasks, and isViewBound checks the view tag to tell which task
     * the holder currently shows.
     */
    public final Map<DownloadTask, ListItemHolder> viewMap = new HashMap<>();
    public final View.OnClickListener itemClickListener;
    /**
     * Told on every getCount call whether the list is empty; may be null.
     */
    public final EnabledListener callback;


    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Returns the same id for every position, so each row layout must use R.id.swipe for its
        // swipe container.
        return R.id.swipe;
    }

    public DownloadListAdapter(int layoutId, List<DownloadTask> items, Context context, OnItemActionListener listener, View.OnClickListener itemClickListener, EnabledListener callback) {
        super(layoutId, items, context, listener);
        this.itemClickListener = itemClickListener;
        this.callback = callback;
    }

    /**
     * Records the holder under the task and tags the root view with the task under a dedicated
     * key; isViewBound later compares that tag to confirm the holder still belongs to the task.
     */
    public final void mapView(ListItemHolder viewHolder, DownloadTask task) {
        View view = viewHolder.getRootView();
        viewMap.put(task, viewHolder);
        view.setTag(com.tellaza.pad.base.R.id.download_manager_listitem_tag, task);
    }

    /**
     * Before returning the count, reports true to the callback when the list is empty and false
     * otherwise. Adapter views query the count often, so the callback can receive the same value
     * many times in a row.
     */
    @Override
    public int getCount() {
        if (getItems().isEmpty()) {
            if (callback != null) {
                callback.onEnabledChanged(true);
            }
        } else {
            if (callback != null) {
                callback.onEnabledChanged(false);
            }
        }
        return super.getCount();
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Every row can be swiped, so the base class never force-closes an open row in getView.
        return true;
    }

    @Override
    public void bindView(ListItemHolder viewHolder, DownloadTask task, int position, ViewGroup parent) {
        // Registering before painting lets refreshItem reach this holder for later progress
        // updates.
        mapView(viewHolder, task);
        if (parent != null) {
            // Repaints the list container's background on every row bind.
            parent.setBackgroundColor(parent.getContext().getResources().getColor(com.common.view.R.color.c43));
        }
        TextView deleteButtonTv = viewHolder.getView(R.id.btn_download_manager_listitem);
        deleteButtonTv.setOnClickListener(itemClickListener);
        // The tag carries the task to itemClickListener, which is shared with the row background
        // below, so the listener can tell which task was clicked.
        deleteButtonTv.setTag(task);
        LinearLayout backgroundLayout = viewHolder.getView(R.id.ll_root);
        backgroundLayout.setOnClickListener(itemClickListener);
        backgroundLayout.setTag(task);
        bindState(viewHolder, task);

    }

    /**
     * Repaints one row in place, for example on a progress change. Does nothing when the task has
     * no holder or when its holder has been recycled for another task.
     */
    public void refreshItem(DownloadTask task) {
        if (isViewBound(task)) {
            ListItemHolder v = findView(task);
            bindState(v, task);
        }
    }

    // status: 0 downloading, 1 finished, 2 waiting, 3 failed; error 11 means wrong device password
    public final void bindState(ListItemHolder viewHolder, DownloadTask task) {
        // The cover and labels are set for every status. Codes other than 0 to 3 match no branch
        // and leave the state views as they were.
        int status = task.getStatus();
        bindCover(viewHolder, task);
        if (status == 0) {
            bindDownloadingState(viewHolder, task);
        } else if (status == 3) {
            bindFailedState(viewHolder);
            int priority = task.getPriority();
            // The password case first paints the full failed state, then overwrites only its
            // status text, keeping the retry button and the refresh icon.
            if (priority == 11){
                bindPasswordError(viewHolder);
            }
        } else if (status == 1) {
            bindSuccessState(viewHolder);
        } else if (status == 2) {
            bindWaitingState(viewHolder);
        }
    }

    /**
     * Shows the cancel button, the in-progress icon and label, and a progress bar whose value is
     * the task's progress scaled by 100 and truncated, so 0.456 becomes 45.
     */
    public final void bindDownloadingState(ListItemHolder viewHolder, DownloadTask task) {
        View imgXferModeView = viewHolder.getView(R.id.iv_xfermode_download_manager);
        TextView mCancelbtnTv = viewHolder.getView(R.id.btn_download_manager_listitem);
        TextView mDownloadstate = viewHolder.getView(R.id.tv_download_manager_state);
        mCancelbtnTv.setBackgroundResource(R.drawable.play_module_download_list_cancel);
        ImageView mDownloadstateTv = viewHolder.getView(R.id.iv_download_manager_state);
        mDownloadstateTv.setVisibility(View.VISIBLE);
        mDownloadstateTv.setImageResource(R.drawable.me_downloadlist_icon_ing);
        mDownloadstate.setVisibility(View.VISIBLE);
        mDownloadstate.setText(context.getResources().getString(com.common.view.R.string.device_manager_downloading));
        mDownloadstate.setTextColor(viewHolder.getRootView().getContext().getResources().getColor(com.common.view.R.color.c40));
        mCancelbtnTv.setTextColor(viewHolder.getRootView().getContext().getResources().getColor(com.common.view.R.color.c41));
        mCancelbtnTv.setText(context.getResources().getString(com.common.view.R.string.mobile_common_download_manager_cancel_download));
        mCancelbtnTv.setVisibility(View.VISIBLE);

        mCancelbtnTv.setBackgroundResource(R.drawable.play_module_shape_r_17_5_s_d9);
        // The overlay is hidden here because the waiting and failed states make it visible.
        if (imgXferModeView.getVisibility() == View.VISIBLE) {
            imgXferModeView.setVisibility(View.GONE);
        }
        ProgressBar mProgressBar = viewHolder.getView(R.id.pbr_downloadmanager);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress((int) (task.getCurrentProgress() * 100));
    }

    /**
     * Replaces only the status text, so callers paint the failed state first.
     */
    public final void bindPasswordError(ListItemHolder viewHolder) {
        TextView mDownloadstate = viewHolder.getView(R.id.tv_download_manager_state);
        mDownloadstate.setText(com.common.view.R.string.play_module_common_password_error_short);
    }

    /**
     * For status 3 with priority 11, cancels any pending image load on the view before setting the
     * locked cover, so a load that finishes late cannot replace it. Otherwise loads the image from
     * getSavePathAlt with fresh options. Also fills the two text views from getErrorMessage and
     * getUrl.
     */
    public final void bindCover(ListItemHolder viewHolder, DownloadTask task) {
        ImageView coverIv = viewHolder.getView(R.id.img_download_manager);
        int status = task.getStatus();
        int errorCode = task.getPriority();
        if (status == 3 && errorCode == 11) {
            ImageLoader.getInstance().cancelDisplayTask(coverIv);
            coverIv.setImageResource(com.tellaza.pad.base.R.drawable.play_module_common_cover_locked_small);
        } else {
            ImageLoader.getInstance().displayImage(task.getSavePathAlt(), coverIv, buildOptions());
        }
         TextView mDownload2 = viewHolder.getView(R.id.tv_downloadmanager_tm);
         TextView mDeviceName = viewHolder.getView(R.id.tv_downloadmanager_record_name);
        mDownload2.setText(task.getErrorMessage());
        mDeviceName.setText(task.getUrl());

    }

    /**
     * Shows the overlay, the wait icon, the cancel button and a progress bar held at 0.
     */
    public final void bindWaitingState(ListItemHolder viewHolder) {
        View imgXferModeView = viewHolder.getView(R.id.iv_xfermode_download_manager);
        TextView mDownloadstate = viewHolder.getView(R.id.tv_download_manager_state);
        TextView mCancelTv = viewHolder.getView(R.id.btn_download_manager_listitem);
        imgXferModeView.setVisibility(View.VISIBLE);
        ImageView mDownloadstateTv2 = viewHolder.getView(R.id.iv_download_manager_state);
        mDownloadstateTv2.setImageResource(R.drawable.me_downloadlist_icon_wait);
        mDownloadstateTv2.setVisibility(View.VISIBLE);
        mCancelTv.setVisibility(View.VISIBLE);
        mCancelTv.setBackgroundResource(R.drawable.play_module_shape_r_17_5_s_d9);
        mCancelTv.setTextColor(viewHolder.getRootView().getContext().getResources().getColor(com.common.view.R.color.c41));
        mCancelTv.setText(context.getResources().getString(com.common.view.R.string.mobile_common_download_manager_cancel_download));
        mDownloadstate.setVisibility(View.VISIBLE);
        mDownloadstate.setTextColor(viewHolder.getRootView().getContext().getResources().getColor(com.common.view.R.color.c40));
        mDownloadstate.setText(context.getResources().getString(com.common.view.R.string.common_waiting));
        ProgressBar mProgressBar = viewHolder.getView(R.id.pbr_downloadmanager);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
    }

    /**
     * Hides the cancel button, state icon, overlay and progress bar and resets progress to 0,
     * leaving only the success text.
     */
    public final void bindSuccessState(ListItemHolder viewHolder) {
        ProgressBar mProgressBar = viewHolder.getView(R.id.pbr_downloadmanager);
        TextView mCancelbtnTv = viewHolder.getView(R.id.btn_download_manager_listitem);
        TextView mDownloadstate = viewHolder.getView(R.id.tv_download_manager_state);
        View imgXferModeView = viewHolder.getView(R.id.iv_xfermode_download_manager);
        ImageView mDownloadstateTv = viewHolder.getView(R.id.iv_download_manager_state);
        mDownloadstateTv.setVisibility(View.GONE);
        mDownloadstate.setText(context.getResources().getString(com.common.view.R.string.me_download_list_content_download_success));
        mDownloadstate.setTextColor(viewHolder.getRootView().getContext().getResources().getColor(com.common.view.R.color.c40));
        mCancelbtnTv.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.GONE);
        imgXferModeView.setVisibility(View.GONE);
    }

    /**
     * Turns the cancel button into a retry button with its own text colour and background, shows
     * the refresh icon and the overlay, and hides the progress bar.
     */
    public final void bindFailedState(ListItemHolder viewHolder) {
        ProgressBar mProgressBar = viewHolder.getView(R.id.pbr_downloadmanager);
        TextView mCancelbtnTv = viewHolder.getView(R.id.btn_download_manager_listitem);
        TextView mDownloadstate = viewHolder.getView(R.id.tv_download_manager_state);
        View imgXferModeView = viewHolder.getView(R.id.iv_xfermode_download_manager);
        imgXferModeView.setVisibility(View.VISIBLE);
        ImageView mDownloadstateTv = viewHolder.getView(R.id.iv_download_manager_state);
        mDownloadstateTv.setImageResource(R.drawable.me_downloadlist_icon_refresh);
        mDownloadstateTv.setVisibility(View.VISIBLE);

        mDownloadstate.setText(context.getResources().getString(com.common.view.R.string.mobile_common_download_manager_download_failure));
        mDownloadstate.setTextColor(viewHolder.getRootView().getContext().getResources().getColor(com.common.view.R.color.c30));
        mDownloadstate.setVisibility(View.VISIBLE);

        mCancelbtnTv.setText(context.getResources().getString(com.common.view.R.string.common_retry));
        mCancelbtnTv.setTextColor(viewHolder.getRootView().getContext().getResources().getColor(com.common.view.R.color.c10));
        mCancelbtnTv.setBackgroundResource(R.drawable.play_module_shape_r_17_5_s_f18);
        mCancelbtnTv.setVisibility(View.VISIBLE);

        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
    }

    /**
     * Builds a new options object on every call. It shows the same default cover while loading,
     * for an empty URI and on failure, caches in memory and on disk, honours EXIF orientation and
     * stretches the image to the exact view size.
     */
    public final DisplayImageOptions buildOptions() {
        DisplayImageOptions options;
        DisplayImageOptions.Builder dispOps = new DisplayImageOptions.Builder();
        dispOps.showImageOnLoading(com.tellaza.pad.base.R.drawable.play_module_common_defaultcover_small)
                .showImageForEmptyUri(com.tellaza.pad.base.R.drawable.play_module_common_defaultcover_small)
                .showImageOnFail(com.tellaza.pad.base.R.drawable.play_module_common_defaultcover_small)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new RoundedBitmapDisplayer(DeviceUtils.dp2px(context, 0))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        options = dispOps.build();
        return options;
    }

    /**
     * Returns null when the task was never bound or has been removed.
     */
    public final ListItemHolder findView(DownloadTask t) {
        return viewMap.get(t);
    }

    public final boolean isViewBound(DownloadTask t) {
        ListItemHolder v = findView(t);
        // The tag comparison catches a holder that was recycled for another task while its map
        // entry under this task is still present.
        return v != null && v.getRootView().getTag(com.tellaza.pad.base.R.id.download_manager_listitem_tag).equals(t);
    }

    /**
     * Drops the task's holder mapping and the task itself, then refreshes the list; the next
     * getCount notifies the callback if the list has become empty.
     */
    public void removeItem(DownloadTask downloadTask) {
        if (viewMap.containsKey(downloadTask)) {
            viewMap.remove(downloadTask);
        }
        getItems().remove(downloadTask);
        notifyDataSetChanged();
    }
}
