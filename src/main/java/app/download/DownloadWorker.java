/*
 * Runs one DownloadTask through the LCSDK downloader and relays its lifecycle to a
 * ManagerListener. start schedules a watchdog on a shared static Timer. startTask then chooses a
 * cloud-record, cloud-disk or device-record download from the task's record type and hidden flag,
 * and reports onStart. SDK events return through WorkerCallback, which updates the task's status,
 * offset and progress before forwarding them. onStop and onError set cancelled and stop the SDK
 * download, and the watchdog turns a silent 30-second interval into onError(0).
 */
package app.download;

import android.os.Handler;
import android.text.TextUtils;

import app.account.AccountManager;
import app.fileutil.CryptoUtils;
import app.fileutil.Logger;
import app.download.listener.StopErrorListener;
import download.task.DownloadTask;
import app.feature.download.util.NetTimeConverter;
import app.cache.MediaChannelCache;
import app.config.ServerConfigProvider;
import app.media.RecordFileUtils;
import app.media.VideoEncryptHelper;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_TIME;
import com.tellaza.pad.cache.LCMediaChannel;
import com.tellaza.pad.cache.MediaConfig;
import com.tellaza.pad.entity.RecordInfo;
import com.lc.lib.http.iot.device.BasicDeviceInfo;
import com.lc.lib.http.iot.device.BasicDeviceInfoCache;
import com.lechange.lcsdk.LCSDK_Download;
import com.lechange.lcsdk.LCSDK_StatusCode;
import com.lechange.lcsdk.LCSDK_StreamCloudParam;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class DownloadWorker implements StopErrorListener {
    /**
     * Shared by all workers and created lazily in the constructor. After
     * TimerCompanion.cancelTimer clears it, start returns without downloading until another worker
     * is constructed.
     */
    public static Timer timer;
    public static final TimerCompanion Companion = new TimerCompanion();

    public final DownloadTask task;
    public long nativeHandle;

    /** 停止或出错时置为 true */
    public boolean cancelled;

    public final Handler handler;

    public WorkerCallback callbackListener;

    public LCSDK_Download downloader;

    public final ManagerListener<DownloadTask> manager;

    /** 当 receivedData == false 时触发错误逻辑 */
    public boolean receivedData;

    public DownloadWorker(ManagerListener<DownloadTask> manager,
                          DownloadTask downloadTask,
                          Handler handler) {
        this.manager = manager;
        this.task = downloadTask;
        this.handler = handler;
        // Only the first worker, or the first one after cancelTimer, creates the timer.
        if (timer == null) {
            timer = new Timer();
        }
    }

    // ===== StopErrorListener 实现 =====

    @Override
    public void onStop() {
        // Setting cancelled first makes a late onSuccess return early instead of reporting done.
        this.cancelled = true;
        // Status 3 also makes WorkerCallback.onProgress ignore any further progress callbacks.
        this.task.setStatus(3);
        // Both kinds stop the SDK download and report onCancelled, which frees the manager's
        // slot. Non-cloud downloads also stop the native handle.
        if (RecordInfo.RecordType.PublicCloud == this.task.getRecordType()) {
            getOrCreateDownloader().stopDownload(this.task.getRetryCount());
            ManagerListener<DownloadTask> listener = this.manager;
            if (listener != null) {
                Logger.log("LCProcessDownloadWorker", "CallBack To manager delete");
                listener.onCancelled(this.task);
            }
        } else {
            getOrCreateDownloader().stopDownload(this.task.getRetryCount());
            // Stops the NetSDK handle as well; this does nothing while nativeHandle is 0.
            stopNative();
            if (this.manager != null) {
                this.manager.onCancelled(this.task);
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        this.cancelled = true;
        // The stop is posted to the handler, while reportError runs right away, so the manager
        // hears of the error before the SDK download stops.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                getOrCreateDownloader().stopDownload(task.getRetryCount());
            }
        });
        reportError(errorCode);
    }

    public final void reportError(int errorCode) {
        ManagerListener<DownloadTask> listener = this.manager;
        if (listener != null) {
            // Always passes 3 as the type, with the SDK or watchdog code.
            listener.onError(this.task, 3, errorCode);
        }
    }

    /**
     * Marks the task as done (status 1) and notifies the manager, then posts a stop of the SDK
     * download. The status stays unchanged when there is no manager.
     */
    public final void onDownloadDone() {
        StringBuilder sb = new StringBuilder();
        sb.append("downloadDone:");
        DownloadTask currentTask = this.task;
        sb.append(currentTask != null ? currentTask.getUrl() : null);
        Logger.log("LCProcessDownloadWorker", sb.toString());
        ManagerListener<DownloadTask> listener = this.manager;
        if (listener != null) {
            this.task.setStatus(1);
            listener.onDone(this.task);
        }
        Handler localHandler = this.handler;
        if (localHandler != null) {
            localHandler.post(new Runnable() {
                @Override
                public void run() {
                    getOrCreateDownloader().stopDownload(task.getRetryCount());
                }
            });
        }
    }

    /**
     * Every call resets the 60-second timeout and registers a fresh WorkerCallback through a
     * static setter, so the listener is not bound to this downloader instance.
     */
    public final LCSDK_Download getOrCreateDownloader() {
        if (this.downloader == null) {
            this.downloader = new LCSDK_Download();
        }
        LCSDK_Download.setTimeOut(60);
        LCSDK_Download.setListener(new WorkerCallback());
        LCSDK_Download localDownloader = this.downloader;
        return localDownloader;
    }

    /**
     * start passes the task's record id as startOffset; the cloud branches parse it as a long, so
     * a non-numeric id throws. recordType is the task's cloud id.
     */
    public final void startTask(String startOffset, RecordInfo.RecordType recordCatalog, String recordType) {
        Logger.log("DownloadTask", "start_final_step!!!");
        this.callbackListener = new WorkerCallback();
        if (RecordInfo.RecordType.PublicCloud == recordCatalog) {
            MediaChannelCache mediaChannelCache = MediaChannelCache.instance;
            String mDeviceSN = this.task.getDeviceId();
            // The channel is looked up by device id, type and file name; when there is no cached
            // channel, the key passed to the SDK is empty.
            LCMediaChannel channel = MediaChannelCache.getChannel(mediaChannelCache.buildChannelKey(mDeviceSN, String.valueOf(this.task.getType()), this.task.getFileName()));
            String encryptKey;
            if (channel == null) {
                encryptKey = "";
            } else {
                ServerConfigProvider configProvider = ServerConfigProvider.getInstance();
                String serverKey = configProvider.getSecretKey();
                MediaConfig mediaConfig = channel.getMediaConfig();
                String str = "";
                if (mediaConfig != null) {
                    String account = mediaConfig.getDeviceAccount();
                    if (account != null) {
                        str = account;
                    }
                }
                String deviceName = this.task.getDeviceId();
                // The decrypt call takes the server secret, the device account (empty when the
                // config or account is missing) and the device id.
                encryptKey = CryptoUtils.decrypt(serverKey, str, deviceName);
            }
            RecordFileUtils.mkdirsRecursive(null, this.task.getTag());
            StringBuilder sb = new StringBuilder();
            sb.append("isPlayCLoudStorage == ");
            DownloadTask currentTask = this.task;
            boolean hidden = (currentTask != null ? Boolean.valueOf(currentTask.isHidden()) : null).booleanValue();
            sb.append(hidden);
            Logger.log("DownloadTask", sb.toString());
            DownloadTask currentTask2 = this.task;
            boolean hidden2 = (currentTask2 != null ? Boolean.valueOf(currentTask2.isHidden()) : null).booleanValue();
            // Visible tasks use the cloud-record API with stream parameters; hidden tasks use the
            // cloud-disk API.
            if (!hidden2) {
                // Linear scan for the task's device; the first match supplies the product id, and
                // it stays empty if no device matches.
                List<BasicDeviceInfo> allDevices = BasicDeviceInfoCache.INSTANCE.getAll();
                int size = allDevices.size();
                String productId = "";
                int i = 0;
                while (true) {
                    if (i >= size) {
                        break;
                    }
                    String deviceId = allDevices.get(i).getDeviceId();
                    String mDeviceSN2 = this.task.getDeviceId();
                    if (TextUtils.equals(deviceId, mDeviceSN2)) {
                        productId = allDevices.get(i).getProductId();
                        break;
                    }
                    i++;
                }
                LCSDK_StreamCloudParam param = new LCSDK_StreamCloudParam();
                param.devicePid = productId;
                VideoEncryptHelper helper = VideoEncryptHelper.INSTANCE;
                String mDeviceSN3 = this.task.getDeviceId();
                String channelId = String.valueOf(this.task.getType());
                String mFileName = this.task.getFileName();
                // Mode 3 when TCM is supported, otherwise 1. The first check is for this file, and
                // the second uses an empty file name.
                param.encryptMode_1 = helper.isTcmSupported(mDeviceSN3, channelId, mFileName) ? 3 : 1;
                param.encryptMode_2 = helper.isTcmSupported(this.task.getDeviceId(), String.valueOf(this.task.getType()), "") ? 3 : 1;
                LCSDK_Download download = getOrCreateDownloader();
                // The TCM mode argument here comes from the cached channel's media config rather
                // than the helper, and the download URL is passed in two positions.
                download.startDownloadCloudRecordFile(param, this.task.getRetryCount(), this.task.getDeviceId(),
                        this.task.getType(), Long.parseLong(startOffset), recordType,
                        this.task.getChannelId(), this.task.getDeviceName(), 5, this.task.getTag(),
                        (channel != null && channel.getMediaConfig() != null && channel.getMediaConfig().isSupportTCM()) ? 3 : 1,
                        this.task.getDownloadUrl(), encryptKey, this.task.getDownloadUrl());
            } else {
                LCSDK_Download download2 = getOrCreateDownloader();
                // Unlike the cloud-record call, this one sends no product id or stream parameters,
                // and it takes its TCM mode from the helper with an empty file name.
                download2.startDownloadCloudDiskRecord(this.task.getRetryCount(), this.task.getDeviceId(),
                        this.task.getType(), Long.parseLong(startOffset), recordType,
                        this.task.getChannelId(), this.task.getDeviceName(), 5, this.task.getTag(),
                        VideoEncryptHelper.INSTANCE.isTcmSupported(this.task.getDeviceId(), String.valueOf(this.task.getType()), "") ? 3 : 1,
                        this.task.getDownloadUrl(), encryptKey, this.task.getDownloadUrl());
            }
        } else {
            MediaChannelCache mediaChannelCache2 = MediaChannelCache.instance;
            String mDeviceSN4 = this.task.getDeviceId();
            LCMediaChannel channel = MediaChannelCache.getChannel(mediaChannelCache2.buildChannelKey(mDeviceSN4, String.valueOf(this.task.getType()), ""));
            if (channel != null) {
                ServerConfigProvider configProvider = ServerConfigProvider.getInstance();
                String serverKey = configProvider.getSecretKey();
                String deviceName = channel.getDeviceName();
                String deviceName2 = this.task.getDeviceId();
                CryptoUtils.decrypt(serverKey, deviceName, deviceName2);
            }
            // lastUpdate and lastActiveTime serve as the cut window's start and stop in epoch
            // milliseconds. They are divided by 1000 for the SDK, so 90500 ms becomes 90 s.
            Date cutStartDate = new Date(this.task.getLastUpdate());
            Date cutStopDate = new Date(this.task.getLastActiveTime());
            NET_TIME cutStartTime = NetTimeConverter.toNetTime(cutStartDate);
            NET_TIME cutStopTime = NetTimeConverter.toNetTime(cutStopDate);
            RecordFileUtils.mkdirsRecursive(null, this.task.getTag());
            Logger.log("DownloadTask", " cutStartDate:: " + cutStartTime.dwYear + "-" + cutStartTime.dwMonth + "-" + cutStartTime.dwDay + "-" + cutStartTime.dwHour + "-" + cutStartTime.dwMinute + "-" + cutStartTime.dwSecond);
            Logger.log("DownloadTask", " cutStopDate:: " + cutStopTime.dwYear + "-" + cutStopTime.dwMonth + "-" + cutStopTime.dwDay + "-" + cutStopTime.dwHour + "-" + cutStopTime.dwMinute + "-" + cutStopTime.dwSecond);
            Logger.log("DownloadTask", "start(ProcessDownloadWorker.java:205)------->>FilePath=" + this.task.getTag() + " " + this.task.getStartOffset());
            // Main stream unless groupName is non-empty and not "main": for example, "sub" selects
            // SUB1, while "" or "main" keeps main.
            LCSDK_StatusCode.STREAMMODE lcsdk_streammode = LCSDK_StatusCode.STREAMMODE.STREAM_MAIN;
            if (!TextUtils.isEmpty(this.task.getGroupName()) && !this.task.getGroupName().equals("main")) {
                lcsdk_streammode = LCSDK_StatusCode.STREAMMODE.STREAM_SUB1;
            }
            AccountManager accountInfo = AccountManager.getInstance();
            String str = this.task.getDeviceId() + "0" + accountInfo.getAccountId();
            LCSDK_Download download3 = getOrCreateDownloader();
            if (download3 != null) {
                download3.startDownloadDHDevRecordFile(this.task.getRetryCount(), this.task.getStartOffset(),
                        this.task.getTag(), this.task.getType(), lcsdk_streammode, cutStartDate.getTime() / 1000,
                        cutStopDate.getTime() / 1000, 0);
            }
        }
        // onStart is reported after the SDK start call in every branch, not after data arrives.
        ManagerListener<DownloadTask> listener = this.manager;
        if (listener != null) {
            listener.onStart(this.task);
        }
    }

    /**
     * Does nothing once cancelled. The watchdog first fires 30 s after scheduling and then every
     * 30 s, and it is scheduled before the download starts.
     */
    public void start() {
        if (!this.cancelled) {
            ProgressPollTask myCheckTimeTask = new ProgressPollTask(this);
            Timer localTimer = timer;
            if (localTimer == null) {
                return;
            }
            localTimer.schedule(myCheckTimeTask, 30000L, 30000L);
            String recordId = this.task.getRecordId();
            RecordInfo.RecordType recordCatalog = this.task.getRecordType();
            String recordType = this.task.getCloudId();
            startTask(recordId, recordCatalog, recordType);
        }
    }

    /**
     * The handle is zeroed only when StopDownload returns true, so a failed stop leaves it set for
     * a later retry.
     */
    public final void stopNative() {
        long handle = this.nativeHandle;
        if (handle != 0 && INetSDK.StopDownload(handle)) {
            this.nativeHandle = 0;
        }
    }

    /** 定时检查下载是否仍在接收数据，未收到数据则按出错处理 */
    public static final class ProgressPollTask extends TimerTask {
        /**
         * The weak reference keeps the timer from holding the worker alive; once the worker is
         * collected, the task cancels itself.
         */
        public final WeakReference<DownloadWorker> workerRef;

        public ProgressPollTask(DownloadWorker worker) {
            this.workerRef = new WeakReference<>(worker);
        }

        @Override
        public void run() {
            DownloadWorker worker = this.workerRef.get();
            if (worker != null) {
                // Polls only while the status is 0 or 2; any other status ends the watchdog. If
                // data arrives at 10 s, the tick at 30 s clears the flag, and if nothing arrives
                // before 60 s, that tick calls onError(0).
                if (worker.task.getStatus() == 2 || worker.task.getStatus() == 0) {
                    if (!worker.receivedData) {
                        worker.onError(0);
                        cancel();
                    } else {
                        worker.receivedData = false;
                    }
                } else {
                    cancel();
                }
            } else {
                cancel();
            }
        }
    }

    /**
     * Non-static, so each instance acts on the worker that created it.
     */
    public final class WorkerCallback extends DownloadCallbackBase {
        public WorkerCallback() {
            super();
        }

        @Override
        public void onFail(int errorCode) {
            StringBuilder sb = new StringBuilder();
            sb.append("DownloadFail:");
            DownloadTask currentTask = DownloadWorker.this.task;
            sb.append(currentTask != null ? currentTask.getUrl() : null);
            Logger.log("DownloadTask", sb.toString());
            if (DownloadWorker.this.manager != null) {
                // Status 3 is set before onError, so progress arriving afterwards is ignored.
                // Nothing happens when there is no manager.
                DownloadWorker.this.task.setStatus(3);
                DownloadWorker.this.onError(errorCode);
            }
        }

        @Override
        public void onKeyError(int errorCode) {
            if (DownloadWorker.this.manager != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("DownLoadKeyError:");
                DownloadTask currentTask = DownloadWorker.this.task;
                sb.append(currentTask != null ? currentTask.getUrl() : null);
                Logger.log("DownloadTask", sb.toString());
                DownloadWorker.this.task.setStatus(3);
                // The manager receives onKeyError first and then, through onError, a general error
                // with the same code.
                DownloadWorker.this.task.setPriority(11);
                DownloadWorker.this.manager.onKeyError(DownloadWorker.this.task, errorCode);
                DownloadWorker.this.onError(errorCode);
            }
        }

        @Override
        public void onProgress(long downloadSize, long finishSize, long totalSize) {
            Logger.log("DownloadTask", "processDownloadProgress ,downloadSize = " + downloadSize + " finishSize = " + finishSize + " totalSize = " + totalSize);
            // Set even when the update is ignored below, so the watchdog still sees activity.
            DownloadWorker.this.receivedData = true;
            if (DownloadWorker.this.manager != null && DownloadWorker.this.task.getStatus() != 3) {
                long offset = DownloadWorker.this.task.getOffset();
                // Accumulates chunk lengths into the task offset.
                DownloadWorker.this.task.setOffset(offset + downloadSize);
                DownloadWorker.this.task.setStatus(0);
                // createTime acts as the total size: for example, finishSize 512000 over
                // createTime 1024000 gives 0.5. The same value is passed as the total to the
                // manager, with -1 as the speed.
                DownloadWorker.this.task.setProgress((float) ((double) finishSize / DownloadWorker.this.task.getCreateTime()));
                DownloadWorker.this.manager.onProgress(DownloadWorker.this.task, DownloadWorker.this.task.getOffset(), DownloadWorker.this.task.getCreateTime(), -1);
                Logger.log("LCProcessDownloadWorker", "CallBack To Manager");
            }
        }

        @Override
        public void onSuccess() {
            StringBuilder sb = new StringBuilder();
            sb.append("downLoadSuccess:");
            DownloadTask currentTask = DownloadWorker.this.task;
            sb.append(currentTask != null ? currentTask.getUrl() : null);
            Logger.log("DownloadTask", sb.toString());
            // A success arriving after stop or error is dropped, so the manager never sees done
            // after cancellation.
            if (DownloadWorker.this.cancelled) {
                return;
            }
            DownloadWorker.this.onDownloadDone();
            // Device downloads are stopped directly here, on top of the posted stop in
            // onDownloadDone, and the native handle is stopped on the handler thread.
            if (RecordInfo.RecordType.PublicCloud != DownloadWorker.this.task.getRecordType()) {
                DownloadWorker.this.getOrCreateDownloader().stopDownload(DownloadWorker.this.task.getRetryCount());
                DownloadWorker.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadWorker.this.stopNative();
                    }
                });
            }
        }
    }

    /**
     * Worker lifecycle callbacks; each one receives the worker's own task.
     */
    public interface ManagerListener<T> {
        void onError(T task, int type, int code);
        void onKeyError(T task, int code);
        void onCancelled(T task);
        void onDone(T task);
        void onProgress(T task, long offset, long totalCount, int downloadSpeed);
        void onStart(T task);
    }

    /** 伴生对象：取消并释放共享的定时器 */
    public static final class TimerCompanion {
        public TimerCompanion() {}

        /**
         * Cancelling drops the pending watchdogs of all workers. The next DownloadWorker
         * constructor creates a new timer.
         */
        public final void cancelTimer() {
            if (DownloadWorker.timer != null) {
                Timer localTimer = DownloadWorker.timer;
                localTimer.cancel();
                DownloadWorker.timer = null;
            }
        }
    }
}
