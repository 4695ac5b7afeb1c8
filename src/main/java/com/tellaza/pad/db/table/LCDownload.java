/*
 * Each row is keyed by recordId, so the table holds at most one download per record, while the
 * task id sits in an ordinary column. Progress is stored both as byte counts and as a percent, and
 * nothing here derives one from the other. Every value, the encrypted key and the start offset
 * included, is stored as given; recordCatalog starts as "PublicCloud" on an object built in code.
 */
package com.tellaza.pad.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the record downloads (table LCDownload): the task of a record download and its state,
 * kept across restarts.
 */
@DatabaseTable(tableName = "LCDownload")
public class LCDownload {

    /** The download's id (its task id). */
    @DatabaseField()
    private String id;

    /** The record's id: a record is downloaded once, so it keys the row. */
    @DatabaseField(id = true)
    private String recordId;

    /**
     * With productId and channelIndex, names the channel the record came from.
     */
    @DatabaseField()
    private String deviceSn;

    @DatabaseField()
    private String productId;

    /**
     * A plain int, so a row saved without it reads back as channel 0.
     */
    @DatabaseField()
    private int channelIndex;

    /** When the download was created (text). */
    @DatabaseField()
    private String downLoadTime;

    /** Where the finished file goes. */
    @DatabaseField()
    private String filePath;

    /**
     * Bytes written so far; against totalSize it gives the progress, e.g. 512 of 2048 bytes is a
     * quarter done.
     */
    @DatabaseField()
    private long finishSize;

    /**
     * Stored apart from the byte counts; whoever updates finishSize must update this too, as
     * nothing here recomputes it.
     */
    @DatabaseField()
    private float percent;

    /**
     * 0 on a new object, so a ratio of finishSize to it must guard against dividing by zero.
     */
    @DatabaseField()
    private long totalSize;

    /** 0 downloading, 1 done, 2 waiting, 3 stopped or failed. */
    @DatabaseField()
    private int state;

    /** The record's event type. */
    @DatabaseField()
    private String recordType;

    @DatabaseField()
    private String thumburl;

    @DatabaseField()
    private String thumbPath;

    @DatabaseField()
    private String fileName;

    /** The record's length in seconds. */
    @DatabaseField()
    private long totalTime;

    @DatabaseField()
    private String region;

    /** The record's cloud address. */
    @DatabaseField()
    private String recordPath;

    /** The record's key, encrypted with the device's. */
    @DatabaseField()
    private String passwod;

    @DatabaseField()
    private int errorCode;

    /** The start offset (decimal text). */
    @DatabaseField()
    private String loginSuccessHandle;

    /**
     * startTime and endTime are stored as given and not checked against totalTime.
     */
    @DatabaseField()
    private long startTime;

    @DatabaseField()
    private long endTime;

    /** Where the record is kept (RecordInfo.RecordType name). */
    @DatabaseField()
    private String recordCatalog = "PublicCloud";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * recordId is the key, so ORMLite's update and delete go by it: changing it makes the object
     * point at another row.
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public String getDownLoadTime() {
        return downLoadTime;
    }

    public void setDownLoadTime(String downLoadTime) {
        this.downLoadTime = downLoadTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFinishSize() {
        return finishSize;
    }

    public void setFinishSize(long finishSize) {
        this.finishSize = finishSize;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getState() {
        return state;
    }

    /**
     * Any int is accepted; only 0 to 3 have a meaning given by the field's comment.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getPasswod() {
        return passwod;
    }

    /**
     * Stores the key as given, still encrypted; nothing here decrypts it.
     */
    public void setPasswod(String passwod) {
        this.passwod = passwod;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns the decimal text as stored; parsing it to a number is left to the caller.
     */
    public String getLoginSuccessHandle() {
        return loginSuccessHandle;
    }

    public void setLoginSuccessHandle(String loginSuccessHandle) {
        this.loginSuccessHandle = loginSuccessHandle;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRecordCatalog() {
        return recordCatalog;
    }

    /**
     * Replaces the "PublicCloud" default; a null passed here is stored as null.
     */
    public void setRecordCatalog(String recordCatalog) {
        this.recordCatalog = recordCatalog;
    }
}
