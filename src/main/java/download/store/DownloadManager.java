/*
 * Starts downloads of recorded media and keeps their progress listeners wired to the process-wide
 * download manager. startDownload first settles which password to use. When that password is the
 * record's device id, it goes straight to RecordDownloadManager. Otherwise it hands a
 * RetryDownloadRunnable to the background executor, which restarts a stored task or loads the
 * record anew. A static list keeps each listener given to startTask or attachListener, and
 * refreshListeners re-registers all of them with their tasks before a task is started.
 */
package download.store;

import android.content.Context;
import android.text.TextUtils;

import app.concurrent.BackgroundExecutor;
import app.cache.MediaChannelCache;
import app.download.ProcessDownloadManager;
import app.download.data.DownloadRecordStore;
import app.download.data.RecordDownloadManager;
import app.download.listener.DownloadEventListener;
import app.fileutil.Logger;
import app.media.RecordFileUtils;

import app.context.AppContext;

import com.tellaza.pad.entity.RecordInfo;

import download.task.DownloadTask;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedList;

public final class DownloadManager {

    public static final DownloadManager INSTANCE;
    /**
     * Every listener passed to startTask or attachListener is appended to this list. Duplicates
     * are kept, and only reset empties it.
     */
    public static final LinkedList<DownloadEventListener> listeners;

    /**
     * Runs on the background executor; downloadId holds the password that startDownload settled
     * on.
     */
    public static final class RetryDownloadRunnable implements Runnable {

        public final String downloadId;
        public final RecordInfo recordInfo;
        public final DownloadEventListener listener;

        public RetryDownloadRunnable(String downloadId, RecordInfo recordInfo, DownloadEventListener listener) {
            Intrinsics.checkNotNullParameter(recordInfo, "recordInfo");
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.downloadId = downloadId;
            this.recordInfo = recordInfo;
            this.listener = listener;
        }

        @Override
        public void run() {
            // A task already stored for this record is reset and restarted rather than loaded
            // again.
            DownloadTask findByRecordId = DownloadRecordStore.getInstance().findByRecordId(this.recordInfo.getStringId());
            if (findByRecordId != null) {
                DownloadManager.INSTANCE.refreshListeners();
                // Status 2 is one of the two values startTask accepts, so its status check does
                // not drop the restarted task.
                findByRecordId.setStatus(2);
                findByRecordId.setProgress(0.0F);
                findByRecordId.setDownloadUrl(this.downloadId);
                findByRecordId.setPriority(-1);
                // Progress and offset go back to zero, so the task is restarted from offset 0.
                findByRecordId.setOffset(0L);
                ProcessDownloadManager.Companion companion = ProcessDownloadManager.Companion;
                Context appContext = AppContext.getAppContext();
                Intrinsics.checkNotNullExpressionValue(appContext, "AppContext.getAppContext()");
                DownloadRecordStore.getInstance().saveRecord(findByRecordId);
                DownloadManager.INSTANCE.startTask(findByRecordId, this.listener);
                return;
            }
            ArrayList<RecordInfo> arrayList = new ArrayList<>();
            arrayList.add(this.recordInfo);
            RecordDownloadManager companion2 = RecordDownloadManager.Companion.getInstance();
            String did = this.recordInfo.getDid();
            int cid = this.recordInfo.getCid();
            String pid = this.recordInfo.getPid();
            String str = this.downloadId;
            if (str == null) {
                str = "";
            }
            companion2.loadDeviceRecords(arrayList, did, String.valueOf(cid), pid, str);
        }
    }

    static {
        DownloadManager downloadManager = new DownloadManager();
        INSTANCE = downloadManager;
        listeners = new LinkedList<>();
    }

    public static boolean isDownloaded(RecordInfo recordInfo) {
        Intrinsics.checkNotNullParameter(recordInfo, "recordInfo");
        // Looks in the recording folder for an .mp4 whose extracted name matches the first name
        // built from the device id, a type flag and the start time; a null listing counts as not
        // downloaded.
        ArrayList<String> listRecordFiles = RecordFileUtils.listRecordFiles(RecordFileUtils.getRecordDir(), ".mp4");
        // The type flag is "T" for CloudHeaderRecord events and "C" for all others.
        String[] fileNames = RecordFileUtils.buildFileNames(recordInfo.getDid(), RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType() ? "T" : "C", recordInfo.getStartTime());
        String extractExtraFromPath = RecordFileUtils.extractExtraFromPath(fileNames[0]);
        return listRecordFiles != null && listRecordFiles.contains(extractExtraFromPath);
    }

    public static void startDownload(RecordInfo recordInfo, String password, DownloadEventListener listener) {
        Intrinsics.checkNotNullParameter(recordInfo, "recordInfo");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // A password equal to the device id is replaced with the cached cloud password for this
        // device, channel and pid.
        if (Intrinsics.areEqual(recordInfo.getDid(), password)) {
            password = MediaChannelCache.instance.getCloudPassword(recordInfo.getDid(), String.valueOf(recordInfo.getCid()), recordInfo.getPid());
        }
        if (TextUtils.isEmpty(password)) {
            MediaChannelCache.instance.getDeviceKey(recordInfo.getDid());
        }
        // Unencrypted records (mode 0) and records still without a password use the device id as
        // their password.
        if (TextUtils.isEmpty(password) || recordInfo.getEncryptMode() == 0) {
            password = recordInfo.getDid();
        }
        // Example: encryptMode 0 gives password = did and takes the direct path below. An
        // encrypted record with cached password "abc" differs from did, so it goes to the
        // background runnable.
        if (!TextUtils.isEmpty(password) && !TextUtils.equals(password, recordInfo.getDid())) {
            Logger.info("DownloadTask", "startDownLoad,RetryDownloadRunnable");
            BackgroundExecutor.submitTask(new RetryDownloadRunnable(password, recordInfo, listener));
            return;
        }
        ArrayList<RecordInfo> list = new ArrayList<>();
        list.add(recordInfo);
        Logger.info("DownloadTask", "startDownLoad_direct");
        RecordDownloadManager.Companion.getInstance().loadDeviceRecords(list, recordInfo.getDid(), String.valueOf(recordInfo.getCid()), recordInfo.getPid(), password == null ? "" : password);
    }

    public static void startTask(DownloadTask task, DownloadEventListener listener) {
        Intrinsics.checkNotNullParameter(task, "task");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Re-registers the kept listeners first, even when the status check below then returns
        // early.
        refreshListeners();
        // Only tasks with status 2 or 0 are started; any other status leaves the task and listener
        // untouched and unrecorded.
        if (!(task.getStatus() == 2 || task.getStatus() == 0)) {
            return;
        }
        // The listener gets the current task state before it is registered and the task is
        // started.
        listener.onTaskChanged(task);
        ProcessDownloadManager.Companion companion = ProcessDownloadManager.Companion;
        Context appContext = AppContext.getAppContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "AppContext.getAppContext()");
        companion.getInstance(appContext).registerListener(task, listener);
        companion.getInstance(appContext).addAndStart(task);
        listeners.add(listener);
    }

    /** Drops the listeners kept for re-attaching (a screen starts over with its own). */
    public static void reset() {
        listeners.clear();
    }

    /** Lets a listener hear a task's progress from now on (the task runs on as it is). */
    public static void attachListener(DownloadTask task, DownloadEventListener listener) {
        listener.onTaskChanged(task);
        ProcessDownloadManager.Companion.getInstance(AppContext.getAppContext()).registerListener(task, listener);
        listeners.add(listener);
    }

    public static void refreshListeners() {
        // Each kept listener is bound again to the task it reports through getTask; null listeners
        // and listeners with no task are skipped.
        for (DownloadEventListener listener : listeners) {
            if (listener != null) {
                DownloadTask task = listener.getTask();
                if (task != null) {
                    ProcessDownloadManager.Companion companion = ProcessDownloadManager.Companion;
                    Context appContext = AppContext.getAppContext();
                    Intrinsics.checkNotNullExpressionValue(appContext, "AppContext.getAppContext()");
                    companion.getInstance(appContext).registerListener(task, listener);
                }
            }
        }
    }

}
