/*
 * Plain mutable row data for the cloud record edit grid. The adapter calls only getViewType to
 * pick a holder and passes the whole object to that holder. Every field keeps its Java default
 * until its setter runs.
 */
package com.tellaza.pad.playback.bean;

import com.tellaza.pad.entity.RecordInfo;

/**
 * One row of the cloud record edit grid: an hour title (view type 2, its time scope) or a record
 * (view type 1: its record, times, cover, whether it is chosen and already downloaded).
 */
public class ClouldRecordNewInfo {
    /**
     * Defaults to 0, so a row that is never given a type is shown with a record holder, not a
     * title holder.
     */
    private int viewType;
    private String timeScope;
    private long id;
    private long startTime;
    private long endTime;
    private RecordInfo recordInfo;
    /**
     * False until setChoosed(true); setting it notifies nothing by itself.
     */
    private boolean choosed;
    private String deviceSnCode;
    private String imgUrl;
    /**
     * Stored apart from recordInfo and not derived from it, so each is set on its own.
     */
    private RecordInfo.RecordType recordType;
    private boolean mIsPublicRecordDownLoaded;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getTimeScope() {
        return timeScope;
    }

    public void setTimeScope(String timeScope) {
        this.timeScope = timeScope;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public RecordInfo.RecordType getRecordType() {
        return recordType;
    }

    public void setRecordType(RecordInfo.RecordType recordType) {
        this.recordType = recordType;
    }

    /**
     * The getter and setter keep the field's m prefix in their names; the flag is false until set.
     */
    public boolean ismIsPublicRecordDownLoaded() {
        return mIsPublicRecordDownLoaded;
    }

    public void setmIsPublicRecordDownLoaded(boolean downloaded) {
        this.mIsPublicRecordDownLoaded = downloaded;
    }
}
