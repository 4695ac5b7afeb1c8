/*
 * Holds the state of one record download: its identity (task, device, record, channel and cloud
 * ids), file location, byte offsets, progress, status, priority and timestamps. Most fields are
 * public and have plain getters and setters, so other code can read and write them directly. Two
 * tasks count as equal, and hash alike, by device id and record id alone. isSameRecord, by
 * contrast, compares only the record id and ignores case.
 */
package download.task;

import android.text.TextUtils;

import com.tellaza.pad.entity.RecordInfo;

public class DownloadTask implements Cloneable {

    public String tag;
    public String taskId;
    /**
     * When DownloadManager restarts a stored task, this receives the password that startDownload
     * settled on.
     */
    public String downloadUrl;
    public String deviceId;
    public String deviceName;
    public String recordId;
    /**
     * Not among the constructor's arguments; it is set through setStartOffset.
     */
    public long startOffset;
    public long totalBytes;
    public String filePath;
    public String url;
    /**
     * Reset to 0, together with progress, when DownloadManager restarts a stored task.
     */
    public long offset;
    public int type;
    public String errorMessage;
    /**
     * Volatile, so a status written on one thread is seen by readers on other threads. setStatus
     * and setStatusCode both write it, and getStatus and getStatusCode both read it.
     */
    public volatile int status;
    /**
     * The constructor does not set this, so a constructed task starts at 0.
     */
    public int retryCount = 0;
    public long createTime;
    public float progress;
    public String fileName;
    /**
     * Defaults to "main"; the constructor leaves it alone and only getGroupName reads it here.
     */
    public String groupName = "main";
    public long lastUpdate;
    /**
     * -1 by default, the same value DownloadManager's retry path writes when it restarts a task.
     */
    public int priority = -1;
    public String cloudId;
    public RecordInfo.RecordType recordType;

    public boolean isHidden() {
        return hidden;
    }

    public boolean hidden = false;

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public long lastActiveTime;


    public String channelId;
    public String savePath;
    public String dirName;

    public RecordInfo.RecordType getRecordType() {
        return recordType;
    }

    public String getCloudId() {
        return cloudId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset){
        this.offset = offset;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getStatus() {
        return status;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /** The last error the download reported (e.g. 14: the record's password is wrong). */
    public int errorCode;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setStatusCode(int status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Sets every field except tag, startOffset, retryCount, groupName and errorCode, which keep
     * their defaults (null, 0, 0, "main", 0).
     */
    public DownloadTask(String taskId, String url, String deviceId, int type, String fileName, String filePath, String recordId, String channelId, String deviceName, long createTime, long offset, float progress, String errorMessage, int status, long totalBytes, String savePath, String dirName, String downloadUrl, int priority, String cloudId, long lastUpdate, long lastActiveTime, RecordInfo.RecordType recordType, boolean hidden) {
        this.taskId = taskId;
        this.url = url;
        this.deviceId = deviceId;
        this.type = type;
        this.fileName = fileName;
        this.filePath = filePath;
        this.recordId = recordId;
        this.channelId = channelId;
        this.deviceName = deviceName;
        this.createTime = createTime;
        this.offset = offset;
        this.progress = progress;
        this.errorMessage = errorMessage;
        this.status = status;
        this.totalBytes = totalBytes;
        this.savePath = savePath;
        this.dirName = dirName;
        this.downloadUrl = downloadUrl;
        this.priority = priority;
        this.cloudId = cloudId;
        this.lastUpdate = lastUpdate;
        this.lastActiveTime = lastActiveTime;
        this.recordType = recordType;
        this.hidden = hidden;
    }

    public boolean isSameRecord(String recordId) {
        // False when this task has no record id. Otherwise it compares ignoring case, so "AB"
        // matches "ab", unlike equals.
        return (!TextUtils.isEmpty(this.recordId)) && (this.recordId.equalsIgnoreCase(recordId));
    }

    public int getType() {
        return type;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public Object clone() {
        DownloadTask download = new DownloadTask(taskId, url, deviceId, type, fileName, filePath, recordId, channelId, deviceName, createTime, offset, progress, errorMessage, status, totalBytes, savePath, dirName, downloadUrl, priority, cloudId, lastUpdate, lastActiveTime, recordType, hidden);
        download.setStartOffset(startOffset);
        try {
            download = (DownloadTask) super.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return download;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Equal when deviceId matches and recordId matches, with two nulls counting as a match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class check, so an instance of a subclass never equals a DownloadTask.
        if (DownloadTask.class != obj.getClass())
            return false;
        DownloadTask other = (DownloadTask) obj;
        if (deviceId == null) {
            if (other.deviceId != null)
                return false;
        } else if (!deviceId.equals(other.deviceId))
            return false;
        if (recordId == null ? other.recordId != null : !recordId.equals(other.recordId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For deviceId and recordId hashes a and c, this gives 961 + 31a + c, wrapping on int
        // overflow. A null deviceId or recordId counts as 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
        result = prime * result + ((recordId == null) ? 0 : recordId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Shows only filePath and recordId.
        return "DownloadTask [mFilePath=" + filePath + ", mRecordId=" + recordId + "]";
    }

    public int getStatusCode() {
        return status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * getMessage and getErrorMessage return the same field.
     */
    public String getMessage() {
        return errorMessage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDirName() {
        return dirName;
    }

    /**
     * Returns -1 after printing the stack trace when recordId is null or not a number. For
     * example, "123" gives 123, and a stored "-1" gives the same result as a failure.
     */
    public long getRecordIdAsLong() {
        long id = -1;
        try {
            id = Long.valueOf(recordId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Same value as getProgress.
     */
    public float getCurrentProgress() {
        return progress;
    }

    /**
     * getRawSavePath and getSavePathAlt both return savePath unchanged.
     */
    public String getRawSavePath() {
        return savePath;
    }

    public String getSavePathAlt() {
        return savePath;
    }
}
