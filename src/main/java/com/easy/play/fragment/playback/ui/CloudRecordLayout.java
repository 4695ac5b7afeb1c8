/*
 * Shows cloud video records in a selectable two-column grid and runs download and delete actions
 * on the chosen ones for a host fragment. The host supplies the fragment, play plugin, media
 * channel and UIRefreshListener, then calls setListData; several later paths use the listener and
 * fragment without null checks. The selection is kept in two parallel lists: chooseIds holds row
 * ids and chooseRecords holds the RecordInfo objects that are passed to RecordDownloadManager and
 * CloudRecordManager. updateSelected turns that selection into the title count and the enabled
 * state of the bottom buttons. A successful delete prunes dataList, clears the selection and
 * notifies the listener, while download progress arrives through EventBus and marks matching rows
 * as downloaded. Attaching to a window registers the EventBus subscription; detaching clears the
 * data, the selection and the subscription, so setListData must be called again after the view is
 * reattached.
 */
package com.easy.play.fragment.playback.ui;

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

import app.cache.MediaChannelCache;
import app.dialog.DefaultDialogCallback;
import app.download.data.RecordDownloadManager;
import download.task.DownloadTask;
import app.download.task.TaskRefReader;
import app.event.DebugFlags;
import app.fileutil.DateUtils;
import app.fileutil.Logger;
import app.handler2.ErrorMessages;
import app.media.RecordListAdapter;
import app.http.ApiResponse;
import app.cynovik.network.NetworkHelper;
import app.playback.cloud.CloudRecordManager;
import app.ui.base.callback.ResultCallback;
import app.ui.recycler.RecyclerHelper;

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
import com.lc.lib.http.bean.IotManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the header and bottom buttons, and as the item callback of
 * the grid adapter, so every user action is handled inside this class.
 */
public class CloudRecordLayout extends RelativeLayout implements BaseViewHolder.ViewHolderCallback, View.OnClickListener {
    /**
     * Host callbacks for the loading state, toasts and results. It is called without a null check
     * in setListData, in the delete callbacks and in the toast paths, so it must be set before any
     * of them runs.
     */
    public UIRefreshListener uiRefreshListener;
    public static final String TAG = "LC_ui_MessagePlaymodule_" + CloudRecordLayout.class.getSimpleName();
    public RecyclerView recyclerView;
    public CloudRecordEditAdapter editAdapter;
    /**
     * Rows produced by RecordListAdapter.convertRecords. The same list object is handed to the
     * adapter, so removing rows here and calling setItems again is how the grid is updated. Rows
     * with view type 2 are time-scope titles and rows with view type 1 are counted as records.
     */
    public List<ClouldRecordNewInfo> dataList;
    public TextView chooseAllText, downloadText, deleteText, titleText;
    public LinearLayout downloadLayout, deleteLayout;
    public ImageView downloadImage, deleteImage;
    public ImageView selectCheckbox;
    public ConstraintLayout bottomLayout;
    public Context context;
    /**
     * Read from the display metrics in initView and, in the code shown, only logged.
     */
    public int screenHeight = 0;
    /**
     * The one confirmation or warning dialog that is open. dismissDialog runs before each new one
     * is built, so two dialogs never stack.
     */
    public LCAlertDialog alertDialog;

    /**
     * Implemented by the host so this view can drive the loading indicator and toasts and report
     * finished deletions without knowing the screen it sits in.
     */
    public interface UIRefreshListener {
        /**
         * 展示刷新提示框
         */
        void showLoading();
        /**
         * 隐藏刷新提示框
         */
        void hideLoading();
        /**
         * Takes a string resource id, not text.
         */
        void showToast(int res);
        /**
         * Called only after a delete succeeds, once the rows have been removed and the selection
         * has been cleared.
         */
        void onOperationFinished();
        /**
         * Receives the chosen ids before this view clears them, so the host gets the ids that were
         * actually deleted.
         */
        void removeChosenItems(List<Long> chosen);
    }
    /**
     * Kept in step with chooseRecords: the two are filled together in onItemVisibilityChanged and
     * updateChooseForAll, and cleared together. The ids drive UI updates, and the records are what
     * the download and delete calls receive.
     */
    public List<Long> chooseIds = new ArrayList<>();
    public ArrayList<RecordInfo> chooseRecords = new ArrayList<>();
    public BasePlayPlugin playerPlugin;
    /**
     * deviceSn, cid, pid and eventType are copied from the first record in setListData. They
     * identify the device channel for the download call and the cloud password lookup.
     */
    public String deviceSn;
    public String cid;
    public String pid;
    public RecordInfo.RecordEventType eventType;
    /**
     * Holds the same value as cid, since both are built from the first record's getCid.
     */
    public String cidString;
    public IotManager iotManager = new IotManager();
    /**
     * Issues the delete requests. Each call returns a FutureTask, which is kept in pendingTask.
     */
    public CloudRecordManager cloudTaskManager = new CloudRecordManager();
    /**
     * Handle of the last delete request. deleteRecordsByDay cancels it before starting a new one;
     * deleteRecords only overwrites it.
     */
    public FutureTask pendingTask;
    public LCMediaChannel mediaChannel;
    /**
     * Supplies the FragmentManager that shows the dialogs. Its isAdded state decides whether late
     * network callbacks still touch the UI.
     */
    public Fragment fragment;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment f){
        fragment = f;
    }
    public void setFragmentPlugin(BasePlayPlugin playPlugin) {
        this.playerPlugin = playPlugin;
    }

    public void setMediaChannel(LCMediaChannel mediaChannel) {
        this.mediaChannel = mediaChannel;
    }

    public void setOnUIRefreshListener(UIRefreshListener listener){
        this.uiRefreshListener = listener;
    }

    /**
     * Both constructors inflate the child layout into this view. onFinishInflate, which runs
     * later, is where the children are looked up.
     */
    public CloudRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CloudRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from the constructor, before onFinishInflate has assigned the view fields.
     * resetBottomButtons therefore finds them null and changes nothing here; the reset that takes
     * effect is the one in onAttachedToWindow.
     */
    public final void initView(Context context){
        Logger.i(TAG, "initView!!!");
        this.context = context;
        LayoutInflater.from(getContext()).
                inflate(com.easy.play.R.layout.easy_iot_cloud_record_edit_list_layout, this);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        Logger.i(TAG, "initView,screenHeight == " + screenHeight);
        if (chooseIds != null) {
            chooseIds.clear();
        }
        if(chooseRecords != null){
            chooseRecords.clear();
        }
        resetBottomButtons();
        //使用 EventBus 进行事件分发
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Called once the XML that declares this view has been inflated. It binds the child views,
     * builds the adapter and wires every click source to this class.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Logger.i(TAG, "onFinishInflate");
        recyclerView = findViewById(com.easy.play.R.id.clould_record_rvlist);
        chooseAllText = findViewById(com.easy.play.R.id.clould_choose_all);
        selectCheckbox = findViewById(com.easy.play.R.id.select_checkbox);
        downloadText = findViewById(com.easy.play.R.id.cloud_record_edit_download_btn);
        deleteText = findViewById(com.easy.play.R.id.cloud_record_edit_dele_btn);
        titleText = findViewById(com.easy.play.R.id.clould_mid_title);
        downloadImage = findViewById(com.easy.play.R.id.cloud_record_edit_download_img);
        deleteImage = findViewById(com.easy.play.R.id.cloud_record_edit_dele_img);
        bottomLayout = findViewById(com.easy.play.R.id.cloud_record_edit_bottom_combine);
        downloadLayout = findViewById(com.easy.play.R.id.download_layout);
        deleteLayout = findViewById(com.easy.play.R.id.delete_layout);

        editAdapter = new CloudRecordEditAdapter(context);
        // Adapter selection changes come back through onItemVisibilityChanged on this object.
        editAdapter.setItemClickListener(this);
        //头部文本
        chooseAllText.setOnClickListener(this);
        selectCheckbox.setOnClickListener(this);
        //监听
        downloadLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        // Allows up to 20 spare views of view type 1 (record rows) in the pool, so scrolling a
        // long list reuses cells instead of inflating new ones.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 20);
        // RecyclerHelper supplies a layout manager with two spans. The adapter is also set
        // directly on the RecyclerView below.
        RecyclerHelper recyclerHelper = new RecyclerHelper.Builder(context)
                .setAdapter(editAdapter)
                .setDecoration(null)
                .setSpanCount(2)
                .build();
        recyclerView.setLayoutManager(recyclerHelper.getLayoutManager());
        recyclerView.setAdapter(editAdapter);
    }

    /**
     * Requires a non-empty list, because the device identifiers come from element 0 and get(0)
     * throws on an empty list. All records are assumed to belong to the same channel as the first
     * one. The converted rows replace dataList and are passed to the adapter, and then the host's
     * loading indicator is hidden.
     */
    public void setListData(List<RecordInfo> lists) {
        deviceSn = lists.get(0).getDid();
        cid = String.valueOf(lists.get(0).getCid());
        pid = lists.get(0).getPid();
        eventType = lists.get(0).getEventType();
        cidString = String.valueOf(lists.get(0).getCid());
        List<ClouldRecordNewInfo> list = RecordListAdapter.convertRecords(lists);
        dataList = list;
        Logger.i(TAG, "getListData_after_process ,list.size() == " + list.size());
        editAdapter.setItems(list);
        uiRefreshListener.hideLoading();
    }

    /**
     * Registers again with EventBus because onDetachedFromWindow unregisters. It also resets the
     * buttons to their disabled default, since the selection was cleared on detach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.i(TAG, "onAttachedToWindow，list.size == " + ((this.dataList == null) ? "list ==null" : this.dataList.size())
                + " ,chooseList.size == " + ((this.chooseIds == null) ? "chooseList == null" : chooseIds.size()));
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        resetBottomButtons();
    }

    /**
     * Clears everything tied to the shown list, including the list object the adapter also holds,
     * and unticks select-all. A later reattach starts with no data until setListData is called
     * again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.i(TAG, "onDetachedFromWindow");
        if(this.dataList != null){
            this.dataList.clear();
        }
        if(this.recyclerView != null){
            this.recyclerView.getRecycledViewPool().clear();
        }
        if(this.editAdapter != null) {
            this.editAdapter.clearItems();
        }
        if(this.chooseIds != null){
            this.chooseIds.clear();
        }
        if(this.chooseRecords != null){
            this.chooseRecords.clear();
        }
        this.deviceSn = "";
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Assumes onFinishInflate has run, since selectCheckbox is used without a null check.
        selectCheckbox.setSelected(false);
    }

    /**
     * Puts the title and both buttons back to their unselected look: default texts, disabled and
     * not clickable. The null checks cover calls made before onFinishInflate. The selection lists
     * are not touched here.
     */
    public final void resetBottomButtons() {
        if(deleteText != null){
            deleteText.setText(context.getResources().getString(R.string.common_delete));
            deleteText.setEnabled(false);
            deleteLayout.setClickable(false);
        }
        if(downloadText != null){
            downloadText.setText(context.getResources().getString(R.string.common_download));
            downloadText.setEnabled(false);
            downloadLayout.setClickable(false);
        }
        if(titleText != null) {
            titleText.setText(context.getResources().getString(R.string.video_title_choose_cloud_video));
        }
        if(downloadImage != null){
            downloadImage.setEnabled(false);
        }
        if(deleteImage != null){
            deleteImage.setEnabled(false);
        }
    }

    /**
     * Handles the select-all header, the checkbox, download and delete. The last two run only when
     * a play plugin with a permission helper is set; otherwise the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.easy.play.R.id.clould_choose_all || id == com.easy.play.R.id.select_checkbox) {
            // The state is flipped first, so isSelected below already reflects what the user just
            // asked for.
            selectCheckbox.setSelected(!selectCheckbox.isSelected());
            if(selectCheckbox.isSelected()){
                //全选
                //重新定义点击更新逻辑
                if (dataList != null && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setChoosed(true);
                    }
                }
                editAdapter.setItems(dataList);
                // updateChooseForAll rebuilds both selection lists from the adapter items, so it
                // must follow setItems. updateSelected then enables the buttons to match.
                updateChooseForAll();
                updateSelected();
            }else{
                //清空了选
                resetBottomButtons();
                if (dataList != null && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setChoosed(false);
                    }
                }
                editAdapter.setItems(dataList);
                if (chooseIds != null) {
                    chooseIds.clear();
                }
                if (chooseRecords != null) {
                    chooseRecords.clear();
                }
            }
        } else if (id == com.easy.play.R.id.download_layout) {
            if (playerPlugin != null && playerPlugin.getPermissionHelper() != null
            ) {
                // Without the storage permission, only the request is made. Its callback starts
                // nothing, so the download runs on a later tap once the permission is granted.
                if (playerPlugin.getPermissionHelper().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    doDownloadAction();
                } else {
                    playerPlugin.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            new DefaultDialogCallback() {
                                @Override
                                public void onResult() {

                                }
                            });
                }
            }

        } else if (id == com.easy.play.R.id.delete_layout) {
            if (playerPlugin != null && playerPlugin.getPermissionHelper() != null
            ) {
                // Deletion is gated on the same storage permission and follows the same
                // request-then-tap-again pattern as download.
                if (playerPlugin.getPermissionHelper().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    doDeleteAction();
                } else {
                    playerPlugin.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            new DefaultDialogCallback() {
                                @Override
                                public void onResult() {

                                }
                            });
                }
            }

        }
    }

    /**
     * Reached from doDownloadAction when a network is available but Wi-Fi is not.
     */
    public final void checkMobileNetworkThenDownload() {
        // The mobile-data warning is shown only while DebugFlags.defaultEnabled is set. Otherwise the
        // download starts at once.
        if (DebugFlags.defaultEnabled) {
            showMobileDataDialog(R.string.mobile_common_download_manager_use_mobile_msg);
        } else {
            goToDownload();
        }
    }

    /**
     * Warns about downloading over mobile data. Cancel has no listener. Continue clears the static
     * DebugFlags.defaultEnabled, so later downloads skip this warning, and then starts the
     * download. fragment must be set, because its FragmentManager shows the dialog.
     */
    public final void showMobileDataDialog(int messageRes) {
        dismissDialog();
        alertDialog = new LCAlertDialog.Builder(getContext())
                .setTitle(R.string.mobile_common_media_play_mobile_network_tip_title)
                .setMessage(messageRes)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.common_download_continue, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(LCAlertDialog dialog, int which, boolean checked) {
                        DebugFlags.defaultEnabled = false;
                        goToDownload();
                    }
                })
                .build();
        alertDialog.show(fragment.getFragmentManager(), null);
    }

    /**
     * Does nothing when nothing is chosen. Otherwise it sends only the chosen records whose rows
     * are not yet marked downloaded. For example, with ids 5 and 7 chosen and row 7 already
     * downloaded, filterList holds only record 5. The start toast is shown whatever the size of
     * filterList.
     */
    public final void goToDownload() {
        if (chooseRecords == null || chooseRecords.size() == 0) {
            return;
        }
        // The cloud password cached for this channel is preferred. If it is empty, the device
        // serial is used, and if that is also empty, an empty string is used.
        String deviceCode = MediaChannelCache.INSTANCE.getCloudPassword(deviceSn, cid, pid);
        if (TextUtils.isEmpty(deviceCode)) {
            deviceCode = TextUtils.isEmpty(deviceSn) ? "" : deviceSn;
        }
        Logger.i(TAG, "goToDownLoad,downlist.size() == " + chooseRecords.size()
                + " ,mDeviceSnCode == " + deviceSn);
        //加入过滤逻辑
        ArrayList<RecordInfo> filterList = new ArrayList<>();
        for (RecordInfo record : chooseRecords) {
            for (ClouldRecordNewInfo data : dataList) {
                if (record.getId() == data.getId()) {
                    if (!data.ismIsPublicRecordDownLoaded()) {
                        filterList.add(record);
                    }
                }
            }
        }

        RecordDownloadManager.Companion.getInstance().loadDeviceRecords(filterList, deviceSn, cid, pid, deviceCode);
        showDownloadStartToast();

    }
    public final void showDownloadStartToast() {
        uiRefreshListener.showToast(R.string.video_toast_start_download_to_file_check);
    }

    /**
     * Picks the download path: without any network it shows a toast and stops; on Wi-Fi it
     * downloads at once; on other networks it goes through the mobile-data check.
     */
    public void doDownloadAction() {
        NetworkHelper networkHelper = NetworkHelper.INSTANCE;
        if (!networkHelper.isNetworkAvailable(getContext())) {
            uiRefreshListener.showToast(R.string.mobile_common_bec_common_network_unusual);
            return;
        }

        if (networkHelper.isWifiAvailable(getContext())) {
            Logger.i(TAG, "doDownloadAction ,wifi is avalible !!! , go to download");
            goToDownload();
        } else {
            Logger.i(TAG, "doDownloadAction,wifi is not avalible !!!");
            checkMobileNetworkThenDownload();
        }
    }

    /**
     * Deletes exactly the given records by their ids. The loading indicator stays up until the
     * callback returns. Unlike deleteRecordsByDay, no earlier pending task is cancelled here.
     */
    public final void deleteRecords(final List<RecordInfo> downloadRecords) {
        List<Long> delesIds = new ArrayList<>();
        for (RecordInfo record : downloadRecords) {
            delesIds.add(record.getId());
        }
        uiRefreshListener.showLoading();
        pendingTask = cloudTaskManager.deleteRecordsByIds(downloadRecords, mediaChannel, new ResultCallback<Void>() {
            @Override
            public void onSuccess(ApiResponse<Void> response) {
                super.onSuccess(response);
                // The response can arrive after the fragment has been removed. In that case every
                // UI step is skipped and the selection is left as it is.
                if (!isFragmentAddedNow()) {
                    return;
                }
                uiRefreshListener.hideLoading();
                Logger.d(TAG, "deleteCloudRecordBatchisDeleted");
                // 成功
                //界面更新，点击刷新数据，
                //1、状态刷新
                uiRefreshListener.removeChosenItems(chooseIds);
                //2， 清空选中数据
                updateListForDelete();
                chooseIds.clear();
                chooseRecords.clear();
                updateSelected();
                uiRefreshListener.showToast(R.string.common_delete_success);
                uiRefreshListener.onOperationFinished();
            }

            @Override
            public boolean onFailure(ApiResponse response) {
                if (!isFragmentAddedNow()) {
                    return true;
                }
                uiRefreshListener.hideLoading();
                // 失败
                int code = (response != null ? response.getCode() : -1000);
                uiRefreshListener.showToast(ErrorMessages.getErrorStringRes(code));
                return true;
            }
        });
    }

    /**
     * Guard used by the async delete callbacks; it is false when no fragment is set.
     */
    public final boolean isFragmentAddedNow() {
        return (fragment != null && fragment.isAdded());
    }

    /**
     * Deletes by time range instead of by id: the range is the whole local day of the first given
     * record's start time, so other records in the list only matter through that first one. The
     * list must be non-empty. For a record starting at 14:30:12, the range sent is 00:00:00.000 to
     * 23:59:59.000 of that day, each converted by DateUtils.compactTimestamp.
     */
    public final void deleteRecordsByDay(final List<RecordInfo> downloadRecords) {
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        uiRefreshListener.showLoading();
        pendingTask = cloudTaskManager.deleteRecordByTime(mediaChannel, DateUtils.compactTimestamp(getStartOfDayMillis(downloadRecords.get(0))), DateUtils.compactTimestamp(getEndOfDayMillis(downloadRecords.get(0))), new ResultCallback<Void>() {
            @Override
            public void onSuccess(ApiResponse<Void> response) {
                super.onSuccess(response);
                if (!isFragmentAddedNow()) {
                    return;
                }
                uiRefreshListener.hideLoading();
                Logger.d(TAG, "deleteCloudRecordBatchisDeleted");
                //界面更新，点击刷新数据，
                //1、状态刷新
                uiRefreshListener.removeChosenItems(chooseIds);
                //2， 清空选中数据
                updateListForDelete();
                chooseIds.clear();
                chooseRecords.clear();
                updateSelected();
                uiRefreshListener.showToast(R.string.common_delete_success);
                uiRefreshListener.onOperationFinished();
            }

            @Override
            public boolean onFailure(ApiResponse response) {
                if (!isFragmentAddedNow()) {
                    return true;
                }
                uiRefreshListener.hideLoading();
                // 失败
                int code = (response != null ? response.getCode() : -1000);
                // Code -10086 gets the network-unusual toast directly; every other code goes
                // through ErrorMessages.
                if (code == -10086) {
                    uiRefreshListener.showToast(R.string.mobile_common_bec_common_network_unusual);
                } else {
                    uiRefreshListener.showToast(ErrorMessages.getErrorStringRes(code));
                }
                return true;
            }
        });
    }

    /**
     * Treats getStartTime as epoch milliseconds and truncates it to midnight. Calendar.getInstance
     * uses the device's default time zone, so the day boundary is local.
     */
    public final long getStartOfDayMillis(RecordInfo recordInfo) {
        Date date = new Date(recordInfo.getStartTime());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // 设置为当天的开始时间
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Same local day as getStartOfDayMillis, but set to 23:59:59 with milliseconds 0, so the value
     * ends at 23:59:59.000 rather than .999.
     */
    public final long getEndOfDayMillis(RecordInfo recordInfo) {
        Date date = new Date(recordInfo.getStartTime());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // 设置为当天的最晚时间，23:59:59
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Picks the confirmation dialog from how many records are chosen and whether download tasks
     * exist for them. One record with a task gets the single dialog built from that task; several
     * records with any task get the task warning; otherwise the plain delete confirmation is
     * shown.
     */
    public void doDeleteAction() {
        if (chooseRecords == null || chooseRecords.size() == 0) {
            return;
        }
        if (chooseRecords.size() == 1) {//只勾选了一条云消息
            List<DownloadTask> downloadTasks = RecordDownloadManager.Companion.getInstance().loadRecordsForSelection(chooseRecords);
            if (downloadTasks != null && downloadTasks.size() != 0) {
                showSingleDeleteConfirm(downloadTasks.get(0));
            } else {
                showDeleteConfirm(chooseRecords);
            }
        } else {
            //数量不为1
            List<DownloadTask> downloadTasks = RecordDownloadManager.Companion.getInstance().loadRecordsForSelection(chooseRecords);
            if (downloadTasks != null && downloadTasks.size() != 0) {
                showDeleteWithTaskConfirm(chooseRecords);
            } else {
                showDeleteConfirm(chooseRecords);
            }
        }
    }

    /**
     * The records passed in are the live chooseRecords list, so the delete uses whatever is chosen
     * when the button is pressed.
     */
    public final void showDeleteConfirm(final ArrayList<RecordInfo> downloadRecords) {
        dismissDialog();
        alertDialog = new LCAlertDialog.Builder(getContext())
                .setTitle(R.string.play_module_alarm_video_records_delete_tip)
                .setRightButton(R.string.common_delete, (dialog, which, checked) -> onConfirmDelete(downloadRecords, dialog, which, checked))
                .setLeftButton(R.string.common_cancel, null)
                .build();
        alertDialog.show(fragment.getFragmentManager(), null);
    }

    /**
     * The select-all state is read when Delete is pressed, not when the dialog was opened.
     */
    private void onConfirmDelete(ArrayList<RecordInfo> downloadRecords, LCAlertDialog dialog, int which, boolean checked) {
        // When the select-all box is not ticked, the chosen ids are deleted one by one. Otherwise
        // the whole day of the first chosen record is deleted by time range.
        if (!selectCheckbox.isSelected()) {
            deleteRecords(downloadRecords);
        } else {
            deleteRecordsByDay(downloadRecords);
        }
    }

    /**
     * Shows the task's URL as the title. It returns silently when the fragment is missing or not
     * added, so no dialog appears in those cases.
     */
    public final void showSingleDeleteConfirm(final DownloadTask downloadTask) {
        if (fragment == null) {
            return;
        }
        if (!fragment.isAdded()) {
            return;
        }
        dismissDialog();
        alertDialog = new LCAlertDialog.Builder(getContext())
                .setTitle(downloadTask.getUrl())
                .setMessage(getResources().getString(R.string.play_module_alarm_video_record_delete_msg))
                .setLeftButton(R.string.common_cancel, (dialog, which, checked) -> {

                })
                .setRightButton(R.string.common_delete, (dialog, which, checked) -> {
                    onSingleDeleteConfirmed(dialog, which, checked);
                })
                .build();
        alertDialog.show(fragment.getFragmentManager(), null);
    }

    /**
     * Ignores the dialog arguments and deletes the current chooseRecords by id, so this path never
     * uses the by-day delete.
     */
    private void onSingleDeleteConfirmed(LCAlertDialog dialog, int which, boolean checked) {
        deleteRecords(chooseRecords);
    }

    /**
     * Only a visible dialog is dismissed and cleared. dismissAllowingStateLoss lets this work even
     * after the fragment's state has been saved.
     */
    public final void dismissDialog() {
        if (alertDialog != null && alertDialog.isVisible()) {
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }

    /**
     * Warns that the chosen records have download tasks. Confirming always deletes by id, even
     * when select-all is ticked.
     */
    public final void showDeleteWithTaskConfirm(final List<RecordInfo> downloadRecords) {
        if (fragment == null) {
            return;
        }
        if (!fragment.isAdded()) {
            return;
        }
        dismissDialog();
        alertDialog = new LCAlertDialog.Builder(getContext())
                .setTitle(R.string.common_hint)
                .setMessage(getResources().getString(R.string.me_download_list_popup_content_have_task_delete))
                .setLeftButton(R.string.common_cancel, (dialog, which, checked) -> {

                })
                .setRightButton(R.string.common_delete, (dialog, which, checked) -> {
                    onGroupDeleteConfirmed(downloadRecords, dialog, which, checked);
                })
                .build();
        alertDialog.show(fragment.getFragmentManager(), null);
    }

    private void onGroupDeleteConfirmed(List<RecordInfo> downloadRecords, LCAlertDialog dialog, int which, boolean checked) {
        deleteRecords(downloadRecords);
    }

    //保存选中
    public final void updateChooseForAll() {
        if (chooseIds != null) {
            chooseIds.clear();
            chooseRecords.clear();
            for (ClouldRecordNewInfo info : editAdapter.items) {
                if (info != null && info.getRecordInfo() != null) {
                    chooseIds.add(info.getId());
                    chooseRecords.add(info.getRecordInfo());
                }
            }
            Logger.i(TAG, "upDateChooseForAll,chooseList.size() == " + chooseIds.size());
        }
    }

    /**
     * With a non-empty selection, selectList collects the chosen ids whose rows are not yet
     * downloaded, and download is enabled only when that list is non-empty; where setEnabled is
     * called twice, the second call decides. Delete is enabled only if the media channel supports
     * cloudRecordManage; otherwise it keeps its previous state. For example, 3 chosen rows that
     * are all downloaded show a count of 3 with download disabled. An empty selection disables
     * everything and restores the default title.
     */
    public final void updateSelected() {
        if (chooseIds != null) {
            Logger.i(TAG, "upDateSelected,chooseList.size() == " + chooseIds.size());
            if (chooseIds.size() > 0) {
                titleText.setClickable(true);
                downloadLayout.setClickable(true);
                List<Long> selectList = new ArrayList<>();
                for (Long id : chooseIds) {
                    for (ClouldRecordNewInfo cloudInfo : dataList) {
                        if (id == cloudInfo.getId()) {
                            if (!cloudInfo.ismIsPublicRecordDownLoaded()) {
                                selectList.add(id);
                            }
                        }
                    }
                }
                downloadLayout.setClickable(!selectList.isEmpty());
                // The title string is formatted with the number of chosen ids, including rows that
                // are already downloaded.
                titleText.setText(context.getResources().getString(R.string.video_title_choose_cloud_video_number, chooseIds.size()));
                downloadText.setEnabled(true);
                downloadText.setEnabled(!selectList.isEmpty());
                if (null != mediaChannel && MediaPlayFuncSupportUtils.isFuncSupported(mediaChannel, "cloudRecordManage")) {
                    deleteText.setEnabled(true);
                    deleteImage.setEnabled(true);
                    deleteLayout.setClickable(true);
                }
                downloadImage.setEnabled(true);
                downloadImage.setEnabled(!selectList.isEmpty());
            } else {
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
     * Removes the chosen rows from dataList, then drops title rows (view type 2) left with no
     * records under them, and pushes the result to the adapter. For example, with rows [title a,
     * record a, title b, record b], deleting the second record leaves title b last, so title b is
     * removed and [title a, record a] remains.
     */
    public final void updateListForDelete() {
        if (chooseIds == null && chooseIds.size() <= 0) {
            return;
        }
        for (int i = 0; i < chooseIds.size(); i++) {
            long code = chooseIds.get(i);
            for (int j = 0; j < dataList.size(); j++) {
                if (code == dataList.get(j).getId()) {
                    dataList.remove(j);
                }
            }
        }

        //实现删除逻辑
        for(int i = 0; i< dataList.size();i++){
            ClouldRecordNewInfo rowData = dataList.get(i);
            if(rowData.getViewType() == 2){
                //最后一个title, （最后一个item是title）、 下一个item不是title
                if(i==dataList.size()-1 || !(dataList.get(i).getTimeScope().equalsIgnoreCase(dataList.get(i+1).getTimeScope()))){
                    Logger.i(TAG,"upDateListForDelete, find a title shloud be removed !!!");
                    dataList.remove(i);
                    // Stepping back re-checks the row that has just moved into this index after
                    // the removal.
                    i--;
                }
            }
        }

        editAdapter.setItems(dataList);
    }


    /**
     * Only logs; selection changes arrive through onItemVisibilityChanged instead.
     */
    @Override
    public void onItemClicked(BaseViewHolder viewHolder) {
        Logger.i(TAG, "onItemClick!!!");
    }

    /**
     * Called by the adapter when a row's selection changes. It updates the row's chosen flag and
     * both selection lists, then refreshes the buttons and the select-all box. The holder is cast
     * to ClouldRecordEditContentHolder, so only record rows are expected here.
     */
    @Override
    public void onItemVisibilityChanged(BaseViewHolder viewHolder, boolean isSelect) {
        ClouldRecordEditContentHolder temp = (ClouldRecordEditContentHolder) viewHolder;
        long id = ((ClouldRecordNewInfo) temp.getData()).getId();
        if (isSelect) {
            //被选中，加入数组
            Logger.i(TAG, "onItemSlect,added,id == " + id + " ,isSelect == " + isSelect);
            ((ClouldRecordNewInfo) temp.getData()).setChoosed(true);
            chooseIds.add(id);
            chooseRecords.add(((ClouldRecordNewInfo) temp.getData()).getRecordInfo());
        } else {
            //取消，从数组中移除
            ((ClouldRecordNewInfo) temp.getData()).setChoosed(false);
            // id is a primitive long, which cannot narrow to the int-index overload, so it is
            // boxed and remove(Object) deletes by value. The record is likewise removed by equals.
            chooseIds.remove(id);
            chooseRecords.remove(((ClouldRecordNewInfo) temp.getData()).getRecordInfo());
        }
        updateSelected();
        // Select-all is ticked only when the number of chosen ids equals the number of record rows
        // (view type 1). For example, with 4 record rows and all 4 chosen it is ticked; unchoosing
        // one gives 3, not 4, so it is unticked.
        int count = 0;
        for (ClouldRecordNewInfo cloudRecordNewInfo : dataList) {
            if (cloudRecordNewInfo.getViewType() == 1) {
                count += 1;
            }
        }
        Logger.i(TAG, "onItemSlect,count == " + count + " ,chooseList.size() == " + chooseIds.size());
        if (count == chooseIds.size()) {
            selectCheckbox.setSelected(true);
        } else {
            selectCheckbox.setSelected(false);
        }
    }

    //使用event bus 接收下载文件的广播
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadState(TaskRefReader event) {
        Logger.i(TAG, "EventBus_onRecordDownloadState_start");
        if (getFragment() == null || getFragment().getActivity() == null) {
            Logger.i(TAG, "EventBus_onRecordDownloadState_exception !!!");
            return;
        }
        if (dataList == null || dataList.size()<=0){
            Logger.i(TAG, "EventBus_onRecordDownloadState_exception !!!");
            return;
        }
        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ids are compared as decimal strings of the long values. Every matching row is
                // marked downloaded before the whole list is pushed to the adapter again.
                String recordId = String.valueOf(event.getTask().getRecordIdAsLong());
                Logger.i(TAG, "EventBus_onRecordDownloadState，recordId == " + recordId);
                for (ClouldRecordNewInfo cloudInfo : dataList) {
                    if (recordId.equals(String.valueOf(cloudInfo.getId()))) {
                        cloudInfo.setmIsPublicRecordDownLoaded(true);
                    }
                }
                editAdapter.setItems(dataList);
            }
        });
    }
}
