/*
 * Shows a two-column, editable grid of cloud recordings for one device channel and tracks which of
 * them are selected for download or deletion. Selection is held in two parallel lists, chooseIds
 * and chooseRecords. Item toggles and select-all fill them, and upDateSelected turns them into the
 * text and enabled state of the title and the bottom bar. Deletion passes through a confirmation
 * dialog to one of two requests on the IotDeviceService field: delete by record, or delete a whole
 * day. Both requests end in the same prune-and-clear sequence. Download-finished events arrive
 * over EventBus on a background thread and are posted to the UI thread to mark rows as downloaded.
 * The host must set the listener, fragment, plugin and media channel before loading records or
 * pressing any button.
 */
package com.callevex.module.fragment.playback.ui;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.event.DebugFlags;
import app.fileutil.DateUtils;
import app.fileutil.Logger;
import app.cache.MediaChannelCache;
import app.media.RecordListAdapter;
import app.device.iot.IotDeviceService;
import download.task.DownloadTask;
import app.download.task.TaskRefReader;
import app.download.data.RecordDownloadManager;
import app.ui.base.callback.ResultCallback;
import app.http.ApiResponse;
import app.handler2.ErrorMessages;
import app.network.state.util.NetworkStateChecker;
import app.dialog.DefaultDialogCallback;
import app.ui.kit.base.widget.recycler.RecyclerLayoutBuilder;

import com.common.view.R;
import com.common.view.common_view.LCAlertDialog;
import com.common.view.common_view.widget.roll.BaseViewHolder;
import com.tellaza.pad.base.BasePlayPlugin;
import com.tellaza.pad.cache.LCMediaChannel;
import com.tellaza.pad.entity.RecordInfo;
import com.tellaza.pad.playback.adapter.CloudRecordEditAdapter;
import com.tellaza.pad.playback.bean.ClouldRecordNewInfo;
import com.tellaza.pad.playback.ui.holder.ClouldRecordEditContentHolder;
import com.tellaza.pad.utils.MediaPlayFuncSupportUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the adapter's item callback and as the click listener for the select-all text, the
 * checkbox, and the download and delete areas, all of which are wired in onFinishInflate.
 */
public class CloudRecordLayout extends RelativeLayout implements BaseViewHolder.ViewHolderCallback, View.OnClickListener {

    public static final String TAG = "LC_ui_MessagePlaymodule_" + CloudRecordLayout.class.getSimpleName();

    public RecyclerView recyclerView;
    public CloudRecordEditAdapter editAdapter;
    /**
     * Rows built by RecordListAdapter.convertRecords: view type 1 is a recording and view type 2
     * is a time-scope title. The list is passed to the adapter again after every change.
     */
    public List<ClouldRecordNewInfo> recordList;
    public TextView chooseAllText;
    public TextView titleText;
    public TextView deleteText;

    public TextView downloadText;
    public Context context;
    /**
     * Read once in initView and only logged in this class.
     */
    public int screenHeight = 0;
    /**
     * Ids of the selected rows, kept in step with chooseRecords, which holds the matching
     * RecordInfo objects. Both lists are cleared together after a delete or a deselect-all.
     */
    public List<Long> chooseIds = new ArrayList<>();
    public ImageView selectCheckbox;

    public ArrayList<RecordInfo> chooseRecords = new ArrayList<>();
    public LinearLayout downloadLayout;
    public LinearLayout deleteLayout;

    public UIRefreshListener uiRefreshListener;

    public Fragment fragment;

    public BasePlayPlugin playPlugin;

    public LCAlertDialog alertDialog;
    /**
     * Handle of the latest delete request. The by-day path cancels any earlier one before it
     * starts.
     */
    public FutureTask deleteTask;

    public ImageView downloadImage;
    public ImageView deleteImage;
    public ConstraintLayout bottomCombine;
    /**
     * The IotDeviceService instance that sends both cloud-delete requests.
     */
    public IotDeviceService logger = new IotDeviceService("CloudRecordLayout");

    // ===== 设备相关字段 =====
    public String deviceSn;
    /**
     * Set by setMediaChannel. When null, both delete paths return without sending a request, and
     * upDateSelected never enables delete.
     */
    public LCMediaChannel mediaChannel;
    /**
     * deviceSn, cid and pid come from the first record in setRecordData. They feed the cloud
     * password lookup and the download call.
     */
    public String cid;
    public String pid;
    public String cidText;
    public RecordInfo.RecordEventType eventType;

    /**
     * When this view is inflated from XML, onFinishInflate runs after the constructor returns, so
     * the child view fields are still null while initView runs.
     */
    public CloudRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);

    }

    public CloudRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    // ===== UI刷新回调接口 =====

    public interface UIRefreshListener {
        /**
         * 显示加载中
         */
        void showLoading();

        /**
         * 隐藏加载中
         */
        void hideLoading();

        /**
         * 录像已被删除，通知移除列表中对应录像
         */
        void onRecordsRemoved(List<Long> chooseIds);

        /**
         * 删除操作完成
         */
        void onOperationFinished();

        /**
         * 显示提示信息
         */
        void showToast(int messageResId);
    }

    public final void initView(Context context) {
        Logger.k(TAG, "initView!!!");
        this.context = context;
        // Inflates the edit-list layout with this view as its parent, so the ids looked up in
        // onFinishInflate are found among its children.
        LayoutInflater.from(getContext()).inflate(com.callevex.module.R.layout.iot_cloud_record_edit_list_layout, this);
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        Logger.k(TAG, "initView,screenHeight == " + screenHeight);
        if (chooseIds != null) {
            chooseIds.clear();
        }
        if (chooseRecords != null) {
            chooseRecords.clear();
        }
        // The child views are not bound yet, so the null checks in resetBottomBar turn this call
        // into a no-op. onAttachedToWindow calls it again once the views exist.
        resetBottomBar();
        // Guarded because onAttachedToWindow registers too, and EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 获取 Fragment 引用
     */
    public Fragment getFragment() {
        return fragment;
    }

    public void setOnUIRefreshListener(UIRefreshListener uiRefreshListener) {
        this.uiRefreshListener = uiRefreshListener;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setFragmentPlugin(BasePlayPlugin plugin) {
        this.playPlugin = plugin;
    }

    /**
     * 设置设备媒体通道
     */
    public void setMediaChannel(LCMediaChannel mediaChannel) {
        this.mediaChannel = mediaChannel;
    }

    /**
     * Takes the device identity from element 0, so an empty list throws IndexOutOfBoundsException,
     * and a mixed list keeps only the first record's ids. The list is converted into title and
     * content rows and shown, then the host's loading indicator is hidden. editAdapter and
     * uiRefreshListener must already be set.
     */
    public void setRecordData(List<RecordInfo> recordList) {
        this.deviceSn = recordList.get(0).getDid();
        this.cid = String.valueOf(recordList.get(0).getCid());
        this.pid = recordList.get(0).getPid();
        this.eventType = recordList.get(0).getEventType();
        this.cidText = String.valueOf(recordList.get(0).getCid());
        this.recordList = RecordListAdapter.convertRecords(recordList);
        Logger.k(TAG, "getListData_after_process ,list.size() == " + this.recordList.size());
        editAdapter.setItems(this.recordList);
        uiRefreshListener.hideLoading();
    }

    /**
     * Rebuilds the selection from every adapter item that carries a RecordInfo and skips items
     * that have none. Clearing first means pressing select-all again does not duplicate ids.
     */
    public final void upDateChooseForAll() {
        if (chooseIds == null) {
            return;
        }
        chooseIds.clear();
        chooseRecords.clear();
        for (ClouldRecordNewInfo info : editAdapter.items) {
            if (info != null && info.getRecordInfo() != null) {
                chooseIds.add(info.getId());
                chooseRecords.add(info.getRecordInfo());
            }
        }
        Logger.k(TAG, "upDateChooseForAll,chooseList.size() == " + chooseIds.size());
    }

    /**
     * 删除后更新列表：从 recordList 中移除已删除的录像和多余标题
     */
    public final void upDateListForDelete() {
        if (chooseIds == null && chooseIds.size() <= 0) {
            return;
        }
        // Takes each selected id out of recordList. The adapter is refreshed only once, at the
        // end.
        for (int i = 0; i < chooseIds.size(); i++) {
            long id = chooseIds.get(i);
            for (int j = 0; j < recordList.size(); j++) {
                if (id == recordList.get(j).getId()) {
                    recordList.remove(j);
                }
            }
        }
        // Drops a title row when it is the last row or when the next row has a different time
        // scope, meaning its group has no content left. Example: [title A, rec A1, title B, rec
        // B1] with B1 deleted becomes [title A, rec A1, title B]; title B is then the last row and
        // is removed.
        for (int k = 0; k < recordList.size(); k++) {
            // 视图类型 2 为时间标题
            if (recordList.get(k).getViewType() == 2) {
                if (k == recordList.size() - 1) {
                    Logger.k(TAG, "upDateListForDelete, find a title shloud be removed !!!");
                    recordList.remove(k);
                } else {
                    String time = recordList.get(k).getTimeScope();
                    String time2 = recordList.get(k + 1).getTimeScope();
                    if (!time.equalsIgnoreCase(time2)) {
                        Logger.k(TAG, "upDateListForDelete, find a title shloud be removed !!!");
                        recordList.remove(k);
                    }
                }
            }
        }
        editAdapter.setItems(recordList);
    }

    /**
     * Recomputes the title and bottom bar from chooseIds. It is called after every selection
     * change, after a delete and after a download-state event.
     */
    public final void upDateSelected() {
        if (chooseIds != null) {
            Logger.k(TAG, "upDateSelected,chooseList.size() == " + chooseIds.size());
            if (chooseIds.size() > 0) {
                titleText.setClickable(true);
                // Only selected rows not yet marked downloaded count toward enabling download.
                // Example: with ids {5, 7} selected and record 7 already downloaded, downloadList
                // is [5], download is enabled and the title still shows 2.
                List<Long> downloadList = new ArrayList<>();
                for (long id : this.chooseIds) {
                    for (ClouldRecordNewInfo bean : recordList) {
                        if (id == bean.getId() && !bean.ismIsPublicRecordDownLoaded()) {
                            downloadList.add(id);
                        }
                    }
                }
                if (!downloadList.isEmpty()) {
                    downloadLayout.setClickable(true);
                } else {
                    downloadLayout.setClickable(false);
                }
                titleText.setText(context.getResources().getString(R.string.video_title_choose_cloud_video_number, this.chooseIds.size()));
                if (!downloadList.isEmpty()) {
                    downloadText.setEnabled(true);
                } else {
                    downloadText.setEnabled(false);
                }
                // Delete is enabled only when the channel reports the cloudRecordManage function.
                // Otherwise the delete controls are left in whatever state they already had.
                if (mediaChannel != null && MediaPlayFuncSupportUtils.isFuncSupported(mediaChannel, "cloudRecordManage")) {
                    deleteText.setEnabled(true);
                    deleteImage.setEnabled(true);
                    deleteLayout.setClickable(true);
                }

                if (!downloadList.isEmpty()) {
                    downloadImage.setEnabled(true);
                } else {
                    downloadImage.setEnabled(false);
                }
            } else {
                // With nothing selected, the title reverts to its plain prompt and every download
                // and delete control is disabled.
                titleText.setClickable(false);
                downloadLayout.setClickable(false);
                titleText.setText(context.getResources().getString(R.string.video_title_choose_cloud_video));
                downloadText.setEnabled(false);
                deleteText.setEnabled(false);
                deleteLayout.setClickable(false);
                downloadImage.setEnabled(false);
                deleteImage.setEnabled(false);
            }

        }
    }

    /**
     * Each block is null-guarded because this also runs from initView before the views are bound.
     * It changes only the bar and the title; it does not touch the selection lists or the
     * checkbox.
     */
    public final void resetBottomBar() {
        if (deleteText != null) {
            deleteText.setText(context.getResources().getString(R.string.common_delete));
            deleteText.setEnabled(false);
            deleteLayout.setClickable(false);
        }
        if (downloadText != null) {
            downloadText.setText(context.getResources().getString(R.string.common_download));
            downloadText.setEnabled(false);
            downloadLayout.setClickable(false);
        }

        if (titleText != null) {
            titleText.setText(context.getResources().getString(R.string.video_title_choose_cloud_video));
        }
        if (downloadImage != null) {
            downloadImage.setEnabled(false);
        }
        if (deleteImage != null) {
            deleteImage.setEnabled(false);
        }
    }

    /**
     * Binds the child views, creates the adapter and registers this object as both the item
     * callback and the click listener.
     */
    @Override

    public void onFinishInflate() {
        super.onFinishInflate();
        Logger.k(TAG, "onFinishInflate");
        recyclerView = this.findViewById(com.callevex.module.R.id.clould_record_rvlist);
        chooseAllText = this.findViewById(com.callevex.module.R.id.clould_choose_all);
        selectCheckbox = this.findViewById(com.callevex.module.R.id.select_checkbox);
        downloadText = this.findViewById(com.callevex.module.R.id.cloud_record_edit_download_btn);
        deleteText = this.findViewById(com.callevex.module.R.id.cloud_record_edit_dele_btn);
        titleText = this.findViewById(com.callevex.module.R.id.clould_mid_title);
        downloadImage = this.findViewById(com.callevex.module.R.id.cloud_record_edit_download_img);
        deleteImage = this.findViewById(com.callevex.module.R.id.cloud_record_edit_dele_img);
        bottomCombine = this.findViewById(com.callevex.module.R.id.cloud_record_edit_bottom_combine);
        downloadLayout = this.findViewById(com.callevex.module.R.id.download_layout);
        deleteLayout = this.findViewById(com.callevex.module.R.id.delete_layout);

        editAdapter = new CloudRecordEditAdapter(context);
        editAdapter.setItemClickListener(this);
        chooseAllText.setOnClickListener(this);
        selectCheckbox.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        // Lets the pool keep up to 20 spare holders of view type 1, the recording rows, since a
        // two-column grid recycles many cells at once.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 20);
        // A two-span grid with no header. Only the layout manager is taken from the builder; the
        // adapter is also set directly on the RecyclerView.
        RecyclerLayoutBuilder recyclerLayoutBuilder = new RecyclerLayoutBuilder.Builder(context)
                .setAdapter(editAdapter)
                .setHeader(null)
                .setSpanCount(2)
                .build();

        recyclerView.setLayoutManager(recyclerLayoutBuilder.getLayoutManager());
        recyclerView.setAdapter(editAdapter);
    }

    /**
     * Runs each time the view returns to a window. It re-registers for download events, because
     * onDetachedFromWindow unregisters, and it resets the bar.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.k(TAG, "onAttachedToWindow，list.size == " + (recordList == null ? "list ==null" : recordList.size()) + " ,chooseList.size == " + (chooseIds == null ? "chooseList == null" : chooseIds.size()));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        resetBottomBar();

    }

    /**
     * Clears all rows, cached holders and selections, and unregisters from EventBus. After a
     * reattach, nothing is shown until setRecordData is called again. deviceSn becomes empty, so
     * goToDownload's password fallback would also be empty.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.k(TAG, "onDetachedFromWindow");
        if (recordList != null) {
            recordList.clear();
        }
        if (recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
        }
        if (editAdapter != null) {
            editAdapter.clearItems();
        }
        if (chooseIds != null) {
            chooseIds.clear();
        }
        if (chooseRecords != null) {
            chooseRecords.clear();
        }
        deviceSn = "";
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unticks select-all so that a newly loaded list does not start in the all-selected state.
        selectCheckbox.setSelected(false);

    }

    /**
     * Selection toggles arrive through onItemVisibilityChanged; this callback only logs.
     */
    @Override
    public void onItemClicked(BaseViewHolder holder) {
        Logger.k(TAG, "onItemClick!!!");
    }

    @Override
    public void onItemVisibilityChanged(BaseViewHolder holder, boolean isSelect) {
        // Assumes every holder is a ClouldRecordEditContentHolder carrying a ClouldRecordNewInfo;
        // any other type throws ClassCastException. isSelect is the row's new tick state.
        ClouldRecordEditContentHolder itemholder = (ClouldRecordEditContentHolder) holder;
        long id = ((ClouldRecordNewInfo) itemholder.getData()).getId();
        if (isSelect) {
            Logger.k(TAG, "onItemSlect,added,id == " + id + " ,isSelect == " + isSelect);
            ((ClouldRecordNewInfo) itemholder.getData()).setChoosed(true);
            chooseIds.add(id);
            chooseRecords.add(((ClouldRecordNewInfo) itemholder.getData()).getRecordInfo());
        } else {
            ((ClouldRecordNewInfo) itemholder.getData()).setChoosed(false);
            // The long argument cannot match remove(int), so it is boxed to Long and removes the
            // element by value, not by position.
            chooseIds.remove(id);
            chooseRecords.remove(((ClouldRecordNewInfo) itemholder.getData()).getRecordInfo());
        }
        upDateSelected();
        // Select-all is ticked only when the number of content rows (view type 1) equals the
        // number of selected ids. For example, 6 of 6 ticks it and 5 of 6 unticks it.
        int count = 0;
        for (ClouldRecordNewInfo info : recordList) {
            // 视图类型 1 为录像内容
            if (info.getViewType() == 1) {
                count++;
            }
        }
        Logger.k(TAG, "onItemSlect,count == " + count + " ,chooseList.size() == " + chooseIds.size());
        if (count == chooseIds.size()) {
            selectCheckbox.setSelected(true);
        } else {
            selectCheckbox.setSelected(false);
        }
    }

    /**
     * Subscribe types：
     * POSTING //EventHandler在发布事件所在的线程直接调用
     * MAIN //EventHandler在主线程中被调用
     * MAIN_ORDERED //EventHandler无论发布事件在什么线程，都会被发布到主线程中等待。
     * BACKGROUND //如果发布事件所在线程是主线程，则开启新线程被被调用。如果是子线程，直接调用
     * ASYNC //无论在什么线程发布，都会在新的线程中被调用。
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadState(TaskRefReader event) {
        Logger.k(TAG, "EventBus_onRecordDownloadState_start");
        // Runs off the main thread, so this only checks that an activity exists and that the list
        // is non-empty. The row update is posted to the UI thread, and an event arriving with no
        // attached activity is dropped.
        if (getFragment() != null && getFragment().getActivity() != null) {
            if (recordList == null || recordList.size() <= 0) {
                Logger.k(TAG, "EventBus_onRecordDownloadState_exception !!!");
                return;
            }
            getFragment().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Marks every row whose id matches the finished task's record id as
                    // downloaded. Refreshing the buttons afterwards disables download once every
                    // selected row is done.
                    long recordId = event.getTask().getRecordIdAsLong();
                    Logger.k(TAG, "EventBus_onRecordDownloadState，recordId == " + recordId);
                    for (ClouldRecordNewInfo bean : recordList) {
                        if (recordId == bean.getId()) {
                            bean.setmIsPublicRecordDownLoaded(true);
                        }
                    }
                    editAdapter.setItems(recordList);
                    upDateSelected();
                }
            });
        } else {
            Logger.k(TAG, "EventBus_onRecordDownloadState_exception !!!");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.callevex.module.R.id.clould_choose_all || v.getId() == com.callevex.module.R.id.select_checkbox) {
            // Flips the checkbox first; its new state decides between selecting everything and
            // clearing the selection.
            selectCheckbox.setSelected(!selectCheckbox.isSelected());
            if (selectCheckbox.isSelected()) {
                // Marks every row as chosen, titles included. upDateChooseForAll then records only
                // the rows that have a RecordInfo.
                if (recordList != null && recordList.size() > 0) {
                    for (int i = 0; i < recordList.size(); i++) {
                        recordList.get(i).setChoosed(true);
                    }
                }
                editAdapter.setItems(recordList);
                upDateChooseForAll();
                upDateSelected();
            } else {
                // On deselect, resetBottomBar disables the bar, so upDateSelected is not called on
                // this branch.
                resetBottomBar();

                if (recordList != null && recordList.size() > 0) {
                    for (int i = 0; i < recordList.size(); i++) {
                        recordList.get(i).setChoosed(false);
                    }
                }
                editAdapter.setItems(recordList);

                if (chooseIds != null) {
                    chooseIds.clear();
                }
                if (chooseRecords != null) {
                    chooseRecords.clear();
                }
            }
        } else if (v.getId() == com.callevex.module.R.id.download_layout) {
            // Download needs the plugin's permission helper, and without it the tap is ignored. It
            // starts directly only when WRITE_EXTERNAL_STORAGE is already granted; otherwise a
            // permission request is made.
            if (playPlugin == null || playPlugin.getPermissionHelper() == null) {
                return;
            }
            if (playPlugin.getPermissionHelper().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startDownload();
            } else {
                playPlugin.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new DefaultDialogCallback() {
                    @Override
                    public void onGranted() {
                    }
                });
            }
        } else if (v.getId() == com.callevex.module.R.id.delete_layout) {
            // Delete is gated on the same plugin and storage permission check as download.
            if (playPlugin == null || playPlugin.getPermissionHelper() == null) {
                return;
            }
            if (playPlugin.getPermissionHelper().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startDelete();
            } else {
                playPlugin.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new DefaultDialogCallback() {
                    @Override
                    public void onGranted() {
                    }
                });
            }
        }
    }

    /**
     * With no network, a toast is shown and nothing else happens. On Wi-Fi the download starts at
     * once. Any other connection goes through checkMobileDownload, which may ask the user first.
     */
    public void startDownload() {
        if (!NetworkStateChecker.INSTANCE.isNetworkAvailable(getContext())) {
            uiRefreshListener.showToast(R.string.mobile_common_bec_common_network_unusual);
            return;
        }
        if (NetworkStateChecker.INSTANCE.isWifiConnected(getContext())) {
            Logger.k(TAG, "doDownloadAction ,wifi is avalible !!! , go to download");
            goToDownload();
        } else {
            Logger.k(TAG, "doDownloadAction,wifi is not avalible !!!");
            checkMobileDownload();
        }
    }

    /**
     * Asks the download manager which selected records have download tasks, then picks a dialog. A
     * single selected record with a task gets a dialog titled with that task's URL. Several
     * records with any task get the existing-task warning. Otherwise the plain confirmation is
     * shown. A null or empty selection does nothing.
     */
    public void startDelete() {
        if (chooseRecords != null && chooseRecords.size() != 0) {
            if (this.chooseRecords.size() == 1) {
                List<DownloadTask> tasks = RecordDownloadManager.Companion.getInstance().loadRecordsForSelection(this.chooseRecords);
                if (tasks != null && tasks.size() != 0) {
                    DownloadTask task = (DownloadTask) tasks.get(0);
                    this.showSingleDeleteDialog(task);
                } else {
                    showDeleteConfirmDialog(this.chooseRecords);
                }
            } else {
                List<DownloadTask> tasks = RecordDownloadManager.Companion.getInstance().loadRecordsForSelection(this.chooseRecords);
                if (tasks != null && tasks.size() != 0) {
                    this.showDeleteWithTaskDialog(this.chooseRecords);
                } else {
                    showDeleteConfirmDialog(this.chooseRecords);
                }
            }
        }
    }

    public final void goToDownload() {
        if (this.chooseRecords != null && this.chooseRecords.size() != 0) {
            // Uses the cached cloud password for this device and channel. If it is empty, deviceSn
            // is used instead, or an empty string when deviceSn is empty too.
            String password = MediaChannelCache.instance.getCloudPassword(this.deviceSn, this.cid, this.pid);
            if (TextUtils.isEmpty(password)) {
                password = TextUtils.isEmpty(this.deviceSn) ? "" : this.deviceSn;
            }

            Logger.k(TAG, "goToDownLoad,downlist.size() == " + chooseRecords.size() + " ,mDeviceSnCode == " + deviceSn);
            ArrayList<RecordInfo> downloadRecordList = new ArrayList<>();
            // Sends only the selected records whose row is not yet marked downloaded. For example,
            // with A and B selected and B already downloaded, only A is passed on. The started
            // toast is shown even if this filtered list ends up empty.
            for (RecordInfo req : this.chooseRecords) {
                for (ClouldRecordNewInfo bean : recordList) {
                    if (req.getId() == bean.getId() && !bean.ismIsPublicRecordDownLoaded()) {
                        downloadRecordList.add(req);
                    }
                }
            }

            RecordDownloadManager.Companion.getInstance().loadDeviceRecords(downloadRecordList, deviceSn, cid, pid, password);
            showDownloadStartedToast();
        }
    }

    public final void checkMobileDownload() {
        // DebugFlags.defaultEnabled works as a static ask-once switch. While it is set, mobile
        // downloads show a confirmation first. Confirming clears it, so later mobile downloads in
        // the same process start at once.
        if (DebugFlags.defaultEnabled) {
            showMobileNetworkDialog(R.string.mobile_common_download_manager_use_mobile_msg);
        } else {
            goToDownload();
        }
    }

    /**
     * The branch is decided when Delete is tapped, not when the dialog opens. With select-all
     * ticked, the whole day of the first record is deleted by time range; otherwise only the
     * listed records are deleted by id. fragment must be non-null because its FragmentManager
     * hosts the dialog.
     */
    public final void showDeleteConfirmDialog(ArrayList<RecordInfo> recordInfos) {
        // Closes any visible dialog first, so alertDialog refers to only one dialog at a time.
        dismissDialog();
        alertDialog = new LCAlertDialog.Builder(getContext())
                .setTitle(R.string.play_module_alarm_video_records_delete_tip)
                .setRightButton(R.string.common_delete, (d, which, isChecked) -> {
                    if (!selectCheckbox.isSelected()) {
                        deleteRecordsFromLayout(CloudRecordLayout.this,recordInfos);
                    } else {
                        deleteCloudRecordsFromLayout(CloudRecordLayout.this,recordInfos);
                    }
                })
                .setLeftButton(R.string.common_cancel, null).build();
        alertDialog.show(fragment.getFragmentManager(), null);
    }

    /**
     * Shown only while the fragment is added. Confirming deletes by id whatever chooseRecords
     * holds at the moment of the tap.
     */
    public final void showSingleDeleteDialog(DownloadTask task) {
        Fragment fragment = this.fragment;
        if (fragment != null && fragment.isAdded()) {
            this.dismissDialog();
            this.alertDialog = new LCAlertDialog.Builder(this.getContext())
                    .setTitle(task.getUrl())
                    .setMessage(this.getResources().getString(R.string.play_module_alarm_video_record_delete_msg))
                    .setLeftButton(R.string.common_cancel, (d, which, isChecked) -> {
                    })
                    .setRightButton(R.string.common_delete, (d, which, isChecked) -> {
                        deleteRecordsFromLayout(CloudRecordLayout.this,chooseRecords);
                    }).build();
            this.alertDialog.show(this.fragment.getFragmentManager(), (String) null);
        }
    }

    /**
     * Also shown only while the fragment is added. Confirming deletes the given records by id
     * whether or not select-all is ticked.
     */
    public final void showDeleteWithTaskDialog(List<RecordInfo> recordInfos) {
        Fragment fragment = this.fragment;
        if (fragment != null && fragment.isAdded()) {
            this.dismissDialog();
            this.alertDialog = new LCAlertDialog.Builder(this.getContext())
                    .setTitle(R.string.common_hint)
                    .setMessage(this.getResources().getString(R.string.me_download_list_popup_content_have_task_delete))
                    .setLeftButton(R.string.common_cancel, (d, which, isChecked) -> {
                    })
                    .setRightButton(R.string.common_delete, (d, which, isChecked) -> {
                        deleteRecordsFromLayout(CloudRecordLayout.this,recordInfos);
                    })
                    .build();
            this.alertDialog.show(this.fragment.getFragmentManager(), (String) null);
        }
    }

    public final void showDownloadStartedToast() {
        uiRefreshListener.showToast(R.string.video_toast_start_download_to_file_check);
    }

    /**
     * Cancel leaves the static flag set, so the next mobile download asks again. Continue clears
     * the flag before starting the download.
     */
    public final void showMobileNetworkDialog(int contentId) {
        dismissDialog();
        alertDialog = new LCAlertDialog.Builder(getContext())
                .setTitle(R.string.mobile_common_media_play_mobile_network_tip_title)
                .setMessage(contentId)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.common_download_continue, (d, which, isChecked) -> {
                    DebugFlags.defaultEnabled = false;
                    goToDownload();
                }).build();
        alertDialog.show(fragment.getFragmentManager(), null);
    }

    /**
     * 按天删除：按第一条录像所在当天的整天时间范围删除
     */
    public final void deleteCloudRecordsOfDay(List<RecordInfo> recordList) {
        // Cancels a still-running earlier delete before issuing the new one.
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
        // Without a channel, no request is sent and no loading indicator is shown.
        if (mediaChannel == null) {
            return;
        }
        uiRefreshListener.showLoading();
        // Only the first record's start time matters. The request spans that day from 00:00:00.000
        // to 23:59:59.000 in the default time zone, with both ends passed through
        // DateUtils.compactTimestamp. Records in the list that fall on other days are not covered
        // by the range.
        deleteTask = logger.deleteCloudRecordByTime(mediaChannel,
                DateUtils.compactTimestamp(getDayStartMillis(recordList.get(0))),
                DateUtils.compactTimestamp(getDayEndMillis(recordList.get(0))),
                new ResultCallback<Void>() {
                    @Override
                    public boolean onFailure(ApiResponse response) {
                        // Once the fragment is gone, the callback returns true without touching
                        // any UI.
                        if (!isFragmentAttached(CloudRecordLayout.this)) {
                            return true;
                        }
                        uiRefreshListener.hideLoading();
                        // A missing response is mapped to -1000 before the message lookup. Code
                        // -10086 gets the generic network toast instead of a per-code message.
                        int errCode = response != null ? response.getCode() : -1000;
                        if (errCode == -10086) {
                            uiRefreshListener.showToast(R.string.mobile_common_bec_common_network_unusual);
                        } else {
                            uiRefreshListener.showToast(ErrorMessages.getErrorStringRes(errCode));
                        }
                        return true;
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        super.onSuccess(response);
                        if (!isFragmentAttached(CloudRecordLayout.this)) {
                            return;
                        }
                        uiRefreshListener.hideLoading();
                        Logger.c(TAG, "deleteCloudRecordBatchisDeleted");
                        // The host receives the chooseIds list itself, which is cleared two lines
                        // later, so a host that keeps it must copy it. Pruning must run before the
                        // clear because upDateListForDelete reads chooseIds.
                        uiRefreshListener.onRecordsRemoved(chooseIds);
                        upDateListForDelete();
                        chooseIds.clear();
                        chooseRecords.clear();
                        upDateSelected();
                        uiRefreshListener.showToast(R.string.common_delete_success);
                        uiRefreshListener.onOperationFinished();
                    }
                });
    }

    /**
     * Truncates the record's start time to local midnight; for example, 14:30:12.345 becomes
     * 00:00:00.000 of the same day.
     */
    public final long getDayStartMillis(RecordInfo recordInfo) {
        Date date = new Date(recordInfo.getStartTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Moves the record's start time to the same day at 23:59:59 with milliseconds zeroed; for
     * example, 14:30:12.345 becomes 23:59:59.000.
     */
    public final long getDayEndMillis(RecordInfo recordInfo) {
        Date date = new Date(recordInfo.getStartTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 批量删除录像
     */
    public final void deleteCloudRecordsBatch(List<RecordInfo> recordInfos) {
        // Without a channel, no request is sent and the loading indicator is never shown.
        if (mediaChannel == null) {
            return;
        }

        List<Long> idList = new ArrayList<>();
        for (RecordInfo recordInfo : recordInfos) {
            idList.add(recordInfo.getId());
        }

        uiRefreshListener.showLoading();
        // Sends the RecordInfo list together with the channel and stores the handle in deleteTask
        // without cancelling an earlier one.
        deleteTask = logger.deleteCloudRecordsByIds(recordInfos,mediaChannel, new ResultCallback<Void>() {
            @Override
            public boolean onFailure(ApiResponse response) {
                if (!isFragmentAttached(CloudRecordLayout.this)) {
                    return true;
                }

                uiRefreshListener.hideLoading();
                // A missing response is mapped to -1000, and every failure code gets its per-code
                // message; this path has no separate network case.
                int errCode = response != null ? response.getCode() : -1000;
                uiRefreshListener.showToast(ErrorMessages.getErrorStringRes(errCode));
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                super.onSuccess(response);

                if (!isFragmentAttached(CloudRecordLayout.this)) {
                    return;
                }

                uiRefreshListener.hideLoading();
                Logger.c(TAG, "deleteCloudRecordBatchisDeleted");
                // Follows the same success sequence as the by-day delete: notify the host, prune
                // the list, clear the selection, refresh the bar, then toast.
                uiRefreshListener.onRecordsRemoved(chooseIds);
                upDateListForDelete();
                chooseIds.clear();
                chooseRecords.clear();
                upDateSelected();
                uiRefreshListener.showToast(R.string.common_delete_success);
                uiRefreshListener.onOperationFinished();

            }
        });
    }

    /**
     * Used by the request callbacks to skip all UI work once the fragment has been removed.
     */
    public static boolean isFragmentAttached(CloudRecordLayout cloudRecordLayout) {
        return cloudRecordLayout.hasAttachedFragment();
    }

    public final boolean hasAttachedFragment() {
        return fragment != null && fragment.isAdded();
    }

    /**
     * Only a visible dialog is dismissed and forgotten. Dismissing while allowing state loss
     * avoids the exception thrown after the host's state has been saved.
     */
    public final void dismissDialog() {
        if (alertDialog != null && alertDialog.isVisible()) {
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }

    public static void refreshSelected(CloudRecordLayout cloudRecordLayout) {
        cloudRecordLayout.upDateSelected();
    }

    public static void refreshAfterDelete(CloudRecordLayout cloudRecordLayout) {
        cloudRecordLayout.upDateListForDelete();
    }

    /**
     * Static forwarder used by the dialog lambdas; it leads to the by-id batch delete, and the raw
     * List is passed on without a check.
     */
    public static void deleteRecordsFromLayout(CloudRecordLayout cloudRecordLayout, List list) {
        cloudRecordLayout.deleteCloudRecordsBatch(list);
    }

    /**
     * Static forwarder to the by-day delete. Only the first element's start time is used to build
     * the range.
     */
    public static void deleteCloudRecordsFromLayout(CloudRecordLayout cloudRecordLayout, List list) {
        cloudRecordLayout.deleteCloudRecordsOfDay(list);
    }

    public static void downloadFromLayout(CloudRecordLayout cloudRecordLayout) {
        cloudRecordLayout.goToDownload();
    }
}
