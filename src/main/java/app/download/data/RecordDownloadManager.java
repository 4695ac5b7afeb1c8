/*
 * Hands out a lazily created shared manager whose lookups all go to the process-wide download
 * manager for the application context. The Companion accessor creates the instance under a class
 * lock with a re-check and stores it through the static setter on the volatile field, so
 * concurrent first calls end with a single instance. loadRecordsForSelection fetches tasks for the
 * selected records, while loadDeviceRecords passes a device's record list with its SN, cid, pid
 * and password to createTasks.
 */
package app.download.data;

import android.content.Context;

import app.download.ProcessDownloadManager;
import download.task.DownloadTask;
import app.context.AppContext;

import com.tellaza.pad.entity.RecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 录像下载管理类，用于获取录像下载任务
 */
public final class RecordDownloadManager {

    public static volatile RecordDownloadManager instance = null;

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public Companion() {}

        public final RecordDownloadManager getInstance() {
            // The second null check inside the lock stops a thread that waited on the lock from
            // replacing an instance another thread has just set.
            if (RecordDownloadManager.getInstance() == null) {
                synchronized (RecordDownloadManager.class) {
                    if (RecordDownloadManager.getInstance() == null) {
                        setInstance(new RecordDownloadManager());
                    }
                }
            }
            RecordDownloadManager instance = RecordDownloadManager.getInstance();
            return instance;
        }
    }

    /**
     * 录像下载管理类获取下载任务列表数据
     *
     * @param selectedItems 选中的录像列表信息。
     * @return 录像下载功能管理类获取下载任务列表数据
     */
    public List<DownloadTask> loadRecordsForSelection(List<RecordInfo> selectedItems) {
        return getDatabase().getTasksByRecords(selectedItems);
    }

    /**
     * Not cached: each call fetches the process-wide manager again, so both loaders use whatever
     * instance it currently returns.
     */
    public final ProcessDownloadManager getDatabase() {
        ProcessDownloadManager.Companion companion = ProcessDownloadManager.Companion;
        Context appContext = AppContext.getAppContext();
        return companion.getInstance(appContext);
    }

    /**
     * 录像下载管理类获取设备列表加载的录像信息
     *
     * @param arrayList 录像列表类信息
     * @param deviceSN 设备SN
     * @param cid 渠道ID
     * @param pid 产品ID
     * @param password 设备密码
     * @return 录像下载管理类获取设备列表加载的录像信息
     */
    public List<DownloadTask> loadDeviceRecords(ArrayList<RecordInfo> arrayList, String deviceSN, String cid, String pid, String password) {
        return getDatabase().createTasks(arrayList, deviceSN, cid, pid, password);
    }

    public static final RecordDownloadManager getInstance() {
        return instance;
    }

    public static final void setInstance(RecordDownloadManager recordDownloadManager) {
        instance = recordDownloadManager;
    }
}
