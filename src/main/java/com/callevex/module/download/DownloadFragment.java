/*
 * Shows the download list as a pull-to-refresh page. loadDownloads reads saved records on a
 * background thread, merges in live state from ProcessDownloadManager, and passes the list to
 * handleMessage on the UI thread. Each task in status 0 or 2 gets a TaskListener registered with
 * the manager and kept in tasks, and its callbacks post item changes to the UI thread. Item taps
 * pick an action by status: pause, cancel confirmation, restart, or local playback. The listeners
 * and the DownloadRecordStore subscription are dropped by unbindTaskListeners before the list is
 * swapped, cleared, or the view is destroyed.
 */
package com.callevex.module.download;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import app.dialog.DefaultDialogCallback;
import app.event.DebugFlags;
import app.concurrent.BackgroundExecutor;
import app.fileutil.FileUtil;
import app.media.VideoEncryptHelper;
import app.media.download.event.DownloadFailedEvent;
import app.download.listener.DownloadEventListener;
import app.download.listener.EnabledListener;
import app.download.listener.RecordListListener;
import app.download.ProcessDownloadManager;
import download.task.DownloadTask;
import app.download.data.DownloadRecordStore;
import app.platform.list.paging.loader.ListLoader;
import app.context.AppContext;
import app.account.AccountManager;
import app.call.service.player.channel.ChannelPlayer;
import app.handler2.ErrorMessages;
import app.network.state.util.NetworkStateChecker;
import app.play.download.list.DownloadListAdapter;
import app.play.download.list.SwipeItemAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.view.R;
import com.common.view.common_view.LCAlertDialog;
import com.tellaza.pad.entity.RecordInfo;
import com.tellaza.pad.ui.VideoEncryptInputDialog;
import com.lc.lib.ui.lc.LCToolBar;
import com.callevex.module.download.base.BasePullToRefreshFragment;
import com.callevex.module.download.common.Event;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/PlayModule/fragment/DownLoadFragment")
public class DownloadFragment extends BasePullToRefreshFragment implements SwipeItemAdapter.OnItemActionListener, View.OnClickListener, EnabledListener, RecordListListener<DownloadTask> {
    /**
     * Set in createAdapter and set to null in onDestroyView; onProgress and onRecordsLoaded check
     * it for null before touching it.
     */
    public DownloadListAdapter adapter2;
    /**
     * The one alert tracked at a time; every show…Dialog method calls dismissDialog before
     * replacing it.
     */
    public LCAlertDialog dialog;

    public ListLoader createLoader() {
        return null;
    }

    /**
     * Receives manager events for one task and mirrors them on the list; each UI change is posted
     * through runOnUiThread and skipped when getActivity() is null.
     */
    public class TaskListener implements DownloadEventListener {
        public DownloadTask task;

        public TaskListener(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onStart() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter2.getItems().remove(task);
                        adapter2.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public DownloadTask getTask() {
            return task;
        }

        @Override
        public void onPause() {
            // Status is set here on the callback thread, before the UI post, so onProgress calls
            // arriving afterwards see status 1 and stop updating the item.
            task.setStatus(1);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter2.refreshItem(task);
                    }
                });
            }
        }

        @Override
        public void onFinish() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        task.setStatus(0);
                        adapter2.refreshItem(task);
                    }
                });
            }
        }

        @Override
        public void onFail(final int error) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = AppContext.getAppContext();
                        // 5001 only shows the mapped error text. 11 is stored as the task's
                        // priority, and startDownload later sees priority 11 and asks for a video
                        // password instead of restarting at once. Other codes change nothing.
                        if (error == 5001) {
                            Toast.makeText(context, ErrorMessages.getErrorString(error, context), Toast.LENGTH_SHORT).show();
                        } else if (error == 11) {
                            task.setPriority(error);
                            adapter2.refreshItem(task);
                        }
                    }
                });
            }
        }

        @Override
        public void onProgress(final long downloaded, final long total, int error) {
            // Checked once here to avoid posting for tasks not in status 0 or 2, and again on the
            // UI thread because onPause or cancelDownload may change the status before the
            // Runnable runs.
            int status = task.getStatus();
            if ((status == 2 || status == 0) && DownloadFragment.this.getActivity() != null) {
                DownloadFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int status = task.getStatus();
                        if (status == 2 || status == 0) {
                            task.setStatus(0);
                            // Fraction of bytes done, e.g. 250 of 1000 gives 0.25; dividing as
                            // double avoids integer truncation, and a total of 0 yields NaN or
                            // Infinity, passed on unchanged.
                            float progress = (float) ((double) downloaded / (double) total);
                            task.setProgress(progress);
                            if (adapter2 != null) {
                                adapter2.refreshItem(task);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onPositionChanged(int a) {
            // Status 3 is set at once on the callback thread; cancelDownload then also clears
            // progress and offset on the UI thread.
            task.setStatus(3);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelDownload(task);
                    }
                });
            }
        }

        @Override
        public void onTaskChanged(DownloadTask task) {
            this.task = task;
        }
    }

    /**
     * Every listener registered by enqueueTask; unbindTaskListeners walks this list to unregister
     * each one from the manager.
     */
    public final List<TaskListener> tasks = new LinkedList<>();

    @Override
    public BaseAdapter createAdapter(Message msg) {
        // msg.obj holds the reversed record list built in loadDownloads; null becomes an empty
        // list so the adapter always has a backing list.
        List<DownloadTask> tasks = (List<DownloadTask>) msg.obj;
        if (tasks == null) {
            tasks = new LinkedList<>();
        }
        adapter2 = new DownloadListAdapter(com.callevex.module.R.layout.iot_play_module_listitem_download_manager, tasks, AppContext.getAppContext(),
                this,
                this,
                this);
        // Enqueued only after adapter2 exists, because listener callbacks refresh items through
        // it.
        enqueueTasks(tasks);
        return adapter2;
    }

    @Override
    public int getEmptyLayoutId() {
        return com.callevex.module.R.layout.iot_play_module_fragment_download_task_empty;
    }

    @Override
    public void onItemAction(int whichItem, int actionId, int position) {
        final DownloadTask task = adapter2.getItem(position);
        if (task == null) {
            return;
        }
        if (task.getStatus() != 0 && task.getStatus() != 2) {
            DownloadRecordStore.getInstance().deleteRecord(task);
            adapter2.removeItem(task);
        } else {
            showDeleteFileDialog(task);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDownloads();
        // createLoader returns null here, so presenter ends up null.
        presenter = createLoader();

    }

    private void deleteDownloadTask(DownloadTask task, LCAlertDialog dialog, int button, boolean isCheckOptionChecked) {

        // For any status but 1, the item is first reset to status 3 with zero progress, then the
        // manager is asked to pause the task. The dialog, button and check-box arguments are
        // unused.
        if (task.getStatus() != 1) {
            cancelDownload(task);
            ProcessDownloadManager.Companion.getInstance(AppContext.getAppContext()).pauseTask(task);
        }
    }

    public final void enqueueTask(DownloadTask task) {
        // Only status 0 (running in the manager) or 2 (queued) gets a listener. Calling this twice
        // for one task registers a second listener.
        if (task.getStatus() == 2 || task.getStatus() == 0) {
            TaskListener listener = new TaskListener(task);
            tasks.add(listener);
            ProcessDownloadManager.Companion.getInstance(AppContext.getAppContext()).registerListener(task, listener);
        }
    }

    public final void loadDownloads() {
        // The store listener is added before the background load starts, so records reported
        // meanwhile reach onRecordsLoaded, which skips any already in the adapter.
        DownloadRecordStore.getInstance().addListener(this);
        BackgroundExecutor.submitTask(new Runnable() {
            @Override
            public void run() {

                // When detached it returns without posting anything, and the list keeps its old
                // content.
                if (getActivity() == null) {
                    return;
                }

                // 获取实时下载队列
                ProcessDownloadManager player = ProcessDownloadManager.Companion.getInstance(AppContext.getAppContext());
                if (player == null) {
                    return;
                }
                // 加载全部列表
                List<DownloadTask> tasks = DownloadRecordStore.getInstance().loadAll();
                List<DownloadTask> tasks1 = player.getAllTasks();
                // Reversed in place so the record the store lists last is shown first, matching
                // onRecordsLoaded, which inserts new records at index 0.
                Collections.reverse(tasks); // 倒序
                // Each saved record takes live state from the manager. Running records get status
                // 0 and the progress of the equal task in getAllTasks; queued ones get status 2.
                // The rest get status code 3 unless it is already 1.
                for (DownloadTask task : tasks) {
                    if (player.isRunning(task)) {
                        task.setStatus(0);
                        task.setProgress(tasks1.get(tasks1.indexOf(task)).getProgress());
                    } else if (player.isTaskQueued(task))
                        task.setStatus(2);
                    else {
                        if (task.getStatusCode() != 1) {
                            task.setStatusCode(3);
                        }
                    }
                }

                final Message msg = Message.obtain();
                msg.obj = tasks;
                msg.what = 1;
                msg.arg1 = 0;
                // 更新界面
                if (getActivity() != null) {
                    // handleMessage is run on the UI thread because the adapter built from msg.obj
                    // must only be touched there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleMessage(msg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void updateAdapter(Message msg, boolean fromServer) {
        List<DownloadTask> tasks = (List<DownloadTask>) msg.obj;
        // Old listeners are detached before the items are swapped so they stop updating tasks that
        // are no longer shown. The new list is then re-enqueued. This also removes the fragment
        // from DownloadRecordStore, so it is added back afterwards.
        unbindTaskListeners();
        adapter2.setItems(tasks);
        adapter2.notifyDataSetChanged();
        this.enqueueTasks(tasks);
        DownloadRecordStore.getInstance().addListener(this);
    }

    /**
     * Uses each listener's current task, which onTaskChanged may have replaced. It also removes
     * the fragment from record-store callbacks, so callers that keep the screen alive, like
     * updateAdapter, must add it back.
     */
    public final void unbindTaskListeners() {
        for (TaskListener task : this.tasks) {
            ProcessDownloadManager.Companion.getInstance(AppContext.getAppContext()).unregisterListener(task.task, task);
        }
        DownloadRecordStore.getInstance().removeListener(this);
    }

    @Override
    public void onEnabledChanged(boolean el) {
        // The delete icon is disabled while the flag is true; the list view is made visible in
        // either case.
        deleteView.setEnabled(!el);
        refreshListView.getRefreshableView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Button taps first request storage permission and then act by status. Row taps play
        // status-1 files without asking.
        if (v.getId() == com.callevex.module.R.id.btn_download_manager_listitem) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new DefaultDialogCallback() {
                @Override
                public void onGranted() {
                    DownloadTask task = (DownloadTask) v.getTag();
                    // Status 2 pauses in the manager, 0 asks to cancel, 3 restarts unless the
                    // record is DeviceLocal, and 1 plays the saved file if it still exists.
                    if (task.getStatus() == 2) {
                        ProcessDownloadManager.Companion.getInstance(AppContext.getAppContext()).pauseTask(task);
                    } else if (task.getStatus() == 0) { //取消
                        showDeleteDialog(task);
                    } else if (task.getStatus() == 3) {
                        if (task.getRecordType() == RecordInfo.RecordType.DeviceLocal) {
                            showToast(R.string.go_to_p2p_download);
                        } else {
                            // Network type 1 starts the download directly; type 0 goes through
                            // checkAndDownload; any other value does nothing.
                            if (NetworkStateChecker.INSTANCE.getNetworkType(getActivity()) == 1) {
                                startDownload(task);

                            } else if (NetworkStateChecker.INSTANCE.getNetworkType(getActivity()) == 0) {
                                checkAndDownload(task);

                            }
                        }
                    } else if (task.getStatus() == 1) {
                        if (!FileUtil.fileExists(task.getFilePath())) {
                            Toast.makeText(getActivity(), R.string.play_file_unexist, Toast.LENGTH_SHORT).show();
                        } else {
                            // Playback needs the ChannelPlayer from AccountManager; without one
                            // the tap is ignored.
                            ChannelPlayer module = AccountManager.getChannelPlayer();
                            if (module == null) {
                                return;
                            }
                            module.playLocalFile(task.getFilePath());
                        }

                    }
                }
            });
        } else if (v.getId() == com.callevex.module.R.id.ll_root) {
            DownloadTask task = (DownloadTask) v.getTag();
            if (task != null && task.getStatus() == 1) {
                if (!FileUtil.fileExists(task.getFilePath())) {
                    Toast.makeText(getActivity(), R.string.play_file_unexist, Toast.LENGTH_SHORT).show();
                } else {
                    ChannelPlayer module = AccountManager.getChannelPlayer();
                    if (module == null) {
                        return;
                    }
                    module.playLocalFile(task.getFilePath());
                }
            }
        }
    }

    public final void showDeleteFileDialog(final DownloadTask task) {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.common_download_is_delete_downloading_file).setLeftButton(
                R.string.common_cancel, null).
                setRightButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {

                    @Override
                    public void onButtonClick(LCAlertDialog dialog, int button, boolean isCheckOptionChecked) {
                        // Only tells the manager to cancel; the list and record store are not
                        // changed here.
                        ProcessDownloadManager.Companion.getInstance(AppContext.getAppContext()).cancel(task);
                    }
                }).
                build();
        dialog.show(getFragmentManager(), null);
    }

    public final void checkAndDownload(final DownloadTask task) {
        // With no network only a toast is shown. Otherwise, while DebugFlags.defaultEnabled is
        // true, the user confirms first, and confirming clears the flag so later downloads skip
        // the prompt.
        if (!NetworkStateChecker.INSTANCE.isNetworkAvailable(getActivity())) {
            showToast(R.string.mobile_common_bec_common_network_unusual);
        } else {
            if (DebugFlags.defaultEnabled) {
                showMobileNetworkTipDialog(task, R.string.mobile_common_download_manager_use_mobile_msg);
            } else {
                startDownload(task);
            }
        }
    }

    public final void showVideoPasswordDialog(DownloadTask task) {

        String deviceId = task.getDeviceId();
        String channelNo = String.valueOf(task.getType());
        String version = task.getFileName();
        VideoEncryptHelper helper = VideoEncryptHelper.INSTANCE;
        // Title and hint depend on whether VideoEncryptHelper reports support for this device, the
        // task type as a string, and the file name.
        boolean supported = helper.isTcmSupported(deviceId, channelNo, version);
        int title = supported ? R.string.device_manager_device_password : R.string.device_settings_video_encrypt;
        int text = supported
                ? R.string.play_module_dev_rtsp_auth_password_content
                : R.string.mobile_common_input_video_password_tip;

        encryptDialog = new VideoEncryptInputDialog(new VideoEncryptInputDialog.VideoEncryptCallback() {
            @Override
            public void onConfirm(int type, String input, boolean isVideoEncrypt) {
                // The typed password goes into the download URL and priority becomes -1, so the
                // next startDownload no longer sees 11 and restarts directly.
                task.setDownloadUrl(input);
                task.setPriority(-1);
                restartTask(task);
                encryptDialog.clearInput();
                encryptDialog.hideKeyboard();
                encryptDialog.dismiss();
            }

            @Override
            public void cancel() {
                encryptDialog.dismiss();
            }
        }, title, text, 0);
        encryptDialog.setCancelable(true);
        encryptDialog.show(getFragmentManager(), null);
    }

    public VideoEncryptInputDialog encryptDialog;

    public final void startDownload(DownloadTask task) {

        // Priority 11 is the value onFail stores for error 11.
        if (task.getPriority() == 11) {
            showVideoPasswordDialog(task);
        } else {
            restartTask(task);
        }
    }

    public final void restartTask(DownloadTask task) {
        // Status 2 must be set before enqueueTask, which only accepts status 0 or 2; otherwise no
        // listener would be registered for the restarted task.
        task.setStatus(2);
        task.setProgress(0);
        adapter2.notifyDataSetChanged();
        ProcessDownloadManager.Companion.getInstance(AppContext.getAppContext()).addAndStart(task);
        enqueueTask(task);
    }

    public final void showMobileNetworkTipDialog(final DownloadTask task, final int msgId) {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.mobile_common_media_play_mobile_network_tip_title).setMessage(msgId).
                setLeftButton(R.string.common_cancel, null).
                setRightButton(R.string.common_download_continue, new LCAlertDialog.ButtonClickListener() {

                    @Override
                    public void onButtonClick(LCAlertDialog dialog, int button, boolean isCheckOptionChecked) {
                        startDownload(task);
                        // Cleared only after the user agrees, so pressing cancel keeps the prompt
                        // for next time; startDownload does not read the flag, so the order of
                        // these two lines does not matter.
                        DebugFlags.defaultEnabled = false;
                    }
                }).
                build();
        dialog.show(getFragmentManager(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailed(DownloadFailedEvent event) {
        // A failure event only triggers a redraw; item state is whatever the listeners already
        // set.
        adapter2.notifyDataSetChanged();
    }

    public final int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform status_bar_height dimension by name; if no id is found (0) the
        // height is 0 and the toolbar gets no top margin.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resourceId > 0 ? resources.getDimensionPixelOffset(resourceId) : 0;
        return height;
    }

    @Override
    public void initToolBar(LCToolBar toolBar) {
        this.toolBar = toolBar;

        toolBar.setBackVisible(false);
        toolBar.setToolBarTitle(R.string.common_download_list);
        deleteView = toolBar.addMenuIcon(com.callevex.module.R.drawable.play_module_nav_icon_delete_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list does nothing. With pending tasks in the manager a different
                // warning is shown, but both dialogs end in clearAllTasks.
                if (!adapter2.isEmpty()) {
                    if (ProcessDownloadManager.Companion.getInstance(AppContext.getAppContext()).hasPendingTasks()) {
                        showClearRunningTaskDialog();
                    } else {
                        showClearListDialog();
                    }
                }
            }
        });

        adjustStatusBarMargin(toolBar);
    }

    public void adjustStatusBarMargin(View toolView) {
        if (toolView == null) return;
        // On KitKat and later the status bar is made translucent, so the toolbar is pushed down by
        // its height. The layout params must be MarginLayoutParams, or the cast throws
        // ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 获取状态栏高度
            int statusBarHeight = getStatusBarHeight(requireContext());

            // 设置布局顶部边距为状态栏高度
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolView.getLayoutParams();
            params.leftMargin = 0;
            params.topMargin = statusBarHeight;
            params.rightMargin = 0;
            params.bottomMargin = 0;
        }
    }

    public ImageView deleteView;

    public final void showDeleteDialog(final DownloadTask task) {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.common_hint).
                setMessage(R.string.mobile_common_download_manager_if_cancel_download).
                setRightButton(R.string.common_confirm, (dialog, button, isCheckOptionChecked) -> {
                    deleteDownloadTask(task, dialog, button, isCheckOptionChecked);
                }).
                        setLeftButton(R.string.common_cancel, null).
                build();
        dialog.show(getFragmentManager(), null);
    }

    public final void showClearListDialog() {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getActivity()).
                setTitle(R.string.mobile_common_download_manager_if_clear_list).
                setRightButton(R.string.common_clear, new LCAlertDialog.ButtonClickListener() {

                    @Override
                    public void onButtonClick(LCAlertDialog dialog, int button, boolean isCheckOptionChecked) {
                        clearAllTasks();
                    }
                }).
                        setLeftButton(R.string.common_cancel, null).
                build();
        dialog.show(getFragmentManager(), null);
    }

    public final void showClearRunningTaskDialog() {
        dismissDialog();
        dialog = new LCAlertDialog.Builder(getActivity()).
                setTitle(R.string.mobile_common_download_manager_prepare_clear_running_task).
                setRightButton(R.string.common_clear, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(LCAlertDialog dialog, int button, boolean isCheckOptionChecked) {
                        clearAllTasks();
                    }
                }).
                        setLeftButton(R.string.common_cancel, null).
                build();
        dialog.show(getFragmentManager(), null);
    }

    public final void cancelDownload(DownloadTask task) {
        // Resets only the list item to status 3 with zero progress and offset; the manager is not
        // told, which is why deleteDownloadTask pauses the task separately.
        task.setStatus(3);
        task.setProgress(0);
        task.setOffset(0);
        adapter2.refreshItem(task);
    }

    public final void dismissDialog() {
        // Only a visible dialog is dismissed and forgotten; one that is not visible stays
        // referenced until the next show replaces it. State loss is allowed because this also runs
        // from onDestroy.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    public final void clearAllTasks() {
        // Listeners are unbound before release so no manager callback touches the emptied list;
        // the record-store subscription dropped by unbindTaskListeners is not restored here.
        unbindTaskListeners();
        ProcessDownloadManager.Companion.getInstance(AppContext.getAppContext()).release();
        adapter2.clearItems();
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void onRecordsLoaded(final List<DownloadTask> records) {
        // May be called off the UI thread, hence the post. Records not already shown (by contains)
        // go to the top and get a listener if in status 0 or 2; shown items absent from the
        // callback stay.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter2 == null) {
                        return;
                    }
                    List<DownloadTask> rs = adapter2.getItems();

                    for (DownloadTask record : records) {
                        if (!rs.contains(record)) {
                            rs.add(0, record);
                            enqueueTask(record);
                        }
                    }
                    adapter2.notifyDataSetChanged();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEvent(Event event) {
        int eventId = event.getEventId();
        // A file rename or delete reloads the whole list from the store through loadDownloads.
        if (eventId == R.id.mobile_common_rename_file_success
                || eventId == R.id.mobile_common_file_delete_success) {
            loadDownloads();
        }
    }

    public final void enqueueTasks(List<DownloadTask> tasks) {
        for (DownloadTask task : tasks) {
            enqueueTask(task);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any alert still shown so it does not outlive the fragment.
        dismissDialog();
    }

    @Override
    public void onDestroyView() {
        // Unbinding before adapter2 is set to null stops manager and store callbacks from reaching
        // the list after the view is gone. Runnables already posted may still run, which is why
        // onProgress and onRecordsLoaded check for null.
        unbindTaskListeners();
        adapter2 = null;
        super.onDestroyView();
    }
}
