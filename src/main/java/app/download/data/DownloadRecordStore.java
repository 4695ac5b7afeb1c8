package app.download.data;

import android.text.TextUtils;

import app.fileutil.AesCipher;
import app.base.CachePaths;
import app.utils.codec.Md5Utils;
import app.download.listener.RecordListListener;
import download.store.DownloadDao;
import download.task.DownloadTask;
import app.context.AppContext;
import app.account.AccountManager;

import com.tellaza.pad.db.table.LCDownload;
import com.tellaza.pad.entity.RecordInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 录像下载数据存储类，用于录像下载任务数据的读写
 */
public class DownloadRecordStore {

    /**
     * Published through double-checked locking in getInstance; volatile ensures that a thread
     * which sees a non-null value also sees a fully constructed store.
     */
    public static volatile DownloadRecordStore instance;

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static DownloadRecordStore getInstance() {
        if (instance == null) {
            synchronized (DownloadRecordStore.class) {
                if (instance == null) {
                    instance = new DownloadRecordStore();
                }
            }
        }
        return instance;
    }

    /**
     * 对象转换：数据库记录转为下载任务
     *
     * @param downloadRecord 数据库记录
     * @return 下载任务
     */
    public final DownloadTask toRecordInfo(LCDownload downloadRecord) {
        String tempPath = downloadRecord.getFilePath();
        String tempThumbPath = downloadRecord.getThumbPath();
        downloadRecord.setFilePath(tempPath);
        downloadRecord.setThumbPath(tempThumbPath);

        // 解密录像密码，设备的SN作为密钥
        String key = Md5Utils.md5(downloadRecord.getDeviceSn());
        String recordPassword = AesCipher.decrypt(downloadRecord.getPasswod(), key);

        // 组合对象
        DownloadTask entity = new DownloadTask(downloadRecord.getId(),
                downloadRecord.getFileName(), downloadRecord.getDeviceSn(),
                downloadRecord.getChannelIndex(), downloadRecord.getProductId(),
                downloadRecord.getFilePath(), downloadRecord.getRecordId(),
                downloadRecord.getRegion(), downloadRecord.getRecordPath(),
                downloadRecord.getTotalSize(), downloadRecord.getFinishSize(),
                downloadRecord.getPercent(), downloadRecord.getDownLoadTime(),
                downloadRecord.getState(), downloadRecord.getTotalTime(),
                downloadRecord.getThumburl(), downloadRecord.getThumbPath(),
                recordPassword, downloadRecord.getErrorCode(), downloadRecord.getRecordType(),
                downloadRecord.getStartTime(), downloadRecord.getEndTime(),
                RecordInfo.RecordType.valueOf(downloadRecord.getRecordCatalog()), false);
        // 将文件路径换到当前账号的缓存目录下
        String cacheDir = CachePaths.getCacheRoot(AccountManager.getInstance().getAccountId());
        // Rebases the stored path onto the current account's cache directory. The first
        // cacheRoot-length characters of the file path are dropped, and the rest is appended to
        // the cache dir and a separator; with a root "/r" (length 2) and a path "/r/v.mp4", the
        // remainder is "/v.mp4". The path must be at least as long as the root, or substring
        // throws.
        int start = cacheDir.length();
        String tag = CachePaths.getCacheDir(AccountManager.getInstance().getAccountId()) + File.separator + entity.getFilePath().substring(start);
        entity.setTag(tag);
        if (!TextUtils.isEmpty(downloadRecord.getLoginSuccessHandle())) {
            entity.setStartOffset(Long.valueOf(downloadRecord.getLoginSuccessHandle()));
        }
        // An empty download url coming out of the constructor is replaced by the device id.
        if (TextUtils.isEmpty(entity.getDownloadUrl())) {
            entity.setDownloadUrl(entity.getDeviceId());
        }
        return entity;
    }

    /**
     * 对象转换：下载任务转为数据库记录
     *
     * @param task 下载任务
     * @return 数据库记录
     */
    public final LCDownload toDownloadEntity(DownloadTask task) {
        // Builds a new row from the task's getters; setRecordId fills the recordId column that
        // findByRecordId queries.
        LCDownload downloadRecord = new LCDownload();
        downloadRecord.setId(task.getTaskId());// 下载主键id
        downloadRecord.setRecordId(task.getRecordId());// 录像唯一标识id
        downloadRecord.setDeviceSn(task.getDeviceId());
        downloadRecord.setProductId(task.getFileName());
        downloadRecord.setChannelIndex(task.getType());
        downloadRecord.setDownLoadTime(task.getMessage());
        downloadRecord.setFilePath(task.getFilePath());
        downloadRecord.setFinishSize(task.getOffset());
        downloadRecord.setPercent(task.getCurrentProgress());
        downloadRecord.setTotalSize(task.getCreateTime());
        downloadRecord.setState(task.getStatus());// 下载的录像状态
        downloadRecord.setRecordType(task.getCloudId());// 录像类型
        downloadRecord.setThumburl(task.getRawSavePath());
        downloadRecord.setThumbPath(task.getDirName());
        downloadRecord.setFileName(task.getUrl());
        downloadRecord.setTotalTime(task.getTotalBytes());
        downloadRecord.setRegion(task.getChannelId());
        downloadRecord.setRecordPath(task.getDeviceName());
        // 加密录像密码，设备的SN作为密钥
        String key = Md5Utils.md5(task.getDeviceId());
        // Encrypted with the MD5 of the device id, so toRecordInfo can decrypt it with a key
        // rebuilt from the stored device SN.
        String json = AesCipher.instance.encrypt(task.getDownloadUrl(), key);
        downloadRecord.setPasswod(json);
        downloadRecord.setErrorCode(task.getPriority());
        // Stored as text and parsed back with Long.valueOf in toRecordInfo.
        downloadRecord.setLoginSuccessHandle(String.valueOf(task.getStartOffset()));
        downloadRecord.setStartTime(task.getLastUpdate());
        downloadRecord.setEndTime(task.getLastActiveTime());
        RecordInfo.RecordType localRecordType = task.getRecordType();
        // A missing record type is saved as PublicCloud, so the catalog column holds a valid enum
        // name for RecordType.valueOf in toRecordInfo, which throws on null or unknown text.
        RecordInfo.RecordType recordType = localRecordType == null ? RecordInfo.RecordType.PublicCloud : localRecordType;
        downloadRecord.setRecordCatalog(recordType.name());
        return downloadRecord;
    }

    /**
     * 全部清除
     */
    public void clearAll() {
        // Removes the table's contents through the DAO; no listener is notified.
        new DownloadDao(AppContext.getAppContext()).clearTable();
    }


    /**
     * 删除录像
     *
     * @param downloadRecord 录像数据
     */
    public void deleteRecord(DownloadTask downloadRecord) {
        // Deletion is keyed on the task's record id, not on its task id.
        new DownloadDao(AppContext.getAppContext()).deleteByRecordId(downloadRecord.getRecordId());
    }


    /**
     * 存储所有录像任务数据
     *
     * @param all 录像数据
     */
    public void saveAll(List<DownloadTask> all) {
        // Each task is converted before the DAO is opened, so the whole list is written in a
        // single transactional call.
        List<LCDownload> downloadList = new ArrayList<>();
        for (DownloadTask info : all) {
            LCDownload lcDownload = toDownloadEntity(info);
            downloadList.add(lcDownload);
        }

        DownloadDao localRecordDB = new DownloadDao(AppContext.getAppContext());
        boolean success = localRecordDB.createOrUpdateAllInTransaction(downloadList);
        // Listeners hear about the save only when the transaction reports success, and they
        // receive the original task list, not the converted rows.
        if (success) {
            // Iterates over a copy, so a listener may add or remove listeners inside its callback
            // without disturbing the loop.
            for (RecordListListener<DownloadTask> listener : new ArrayList<>(listeners)) {
                listener.onRecordsLoaded(all);
            }
        }

    }


    /**
     * 读取所有录像下载数据
     *
     * @return 录像数据
     */
    public List<DownloadTask> loadAll() {
        List<DownloadTask> result = new ArrayList<>();
        DownloadDao localRecordDB = new DownloadDao(AppContext.getAppContext());
        List<LCDownload> downloads = localRecordDB.findAll();
        // Each row goes through toRecordInfo, so the returned tasks carry decrypted passwords and
        // paths rebased on the current account; an empty table yields an empty list.
        for (LCDownload download : downloads) {
            DownloadTask info = toRecordInfo(download);
            result.add(info);
        }
        return result;
    }


    /**
     * 通过录像id获取录像下载数据
     *
     * @param recordId 录像id
     * @return 录像下载数据，未找到时为null
     */
    public DownloadTask findByRecordId(String recordId) {
        DownloadDao localRecordDB = new DownloadDao(AppContext.getAppContext());
        List<LCDownload> list = localRecordDB.findByColumn("recordId", recordId);
        // When several rows share the record id, only the first one the DAO returns is converted;
        // a null or empty result gives null.
        if (list != null && list.size() > 0) {
            return toRecordInfo(list.get(0));
        }
        return null;
    }

    // ==============================数据变化监听器 start=====================================
    public volatile List<RecordListListener<DownloadTask>> listeners = Collections.synchronizedList(new LinkedList<>());

    public void addListener(RecordListListener<DownloadTask> listener) {
        synchronized (this) {
            // The contains check and the add run under the store's lock, so two callers of
            // addListener cannot register the same listener twice.
            if(!listeners.contains(listener)){
                listeners.add(listener);
            }
        }
    }

    public void removeListener(RecordListListener<DownloadTask> listener) {
        synchronized (this) {
            if (listeners != null && listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }
    // ==============================数据变化监听器 end=====================================

    /**
     * 存储某一录像任务数据
     *
     * @param downloadRecord 录像数据
     */
    public void saveRecord(DownloadTask downloadRecord) {
        // Writes through updateOne and, unlike saveAll, notifies no listener.
        LCDownload lcDownload = toDownloadEntity(downloadRecord);
        DownloadDao localRecordDB = new DownloadDao(AppContext.getAppContext());
        localRecordDB.updateOne(lcDownload);
    }

    /**
     * 更新全部数据
     *
     * @param downloadRecords 录像数据
     */
    public void updateAll(List<DownloadTask> downloadRecords){
        List<LCDownload> downList = new ArrayList<>();
        for (DownloadTask downloadRecord :downloadRecords){
            LCDownload lcDownload = toDownloadEntity(downloadRecord);
            downList.add(lcDownload);
        }
        DownloadDao localRecordDB = new DownloadDao(AppContext.getAppContext());
        // Writes the converted rows in one transaction; the result is not checked and no listener
        // is notified.
        localRecordDB.updateAllInTransaction(downList);
    }
}
