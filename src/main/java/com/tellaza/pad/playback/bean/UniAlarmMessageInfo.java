/*
 * Adds alarm fields to the pushed UniMessageInfo as plain mutable properties, plus a read state
 * and a setter for the inherited message type. The two nested enums only list choices, and no
 * field here is typed with them, so labelType is kept as text. List fields are stored and returned
 * as the same reference, so callers share them with this object.
 */
package com.tellaza.pad.playback.bean;

import com.tellaza.push.saas.entity.UniMessageInfo;

import java.util.List;

/**
 * An alarm message of a device channel or access point ("ap" child type): the alarm, its record
 * and pictures, how it is shown, and its query flags in the local cache (1 queried, 2 notified).
 */
public class UniAlarmMessageInfo extends UniMessageInfo {

    /** How an opened alarm is shown. */
    public enum ViewAction {
        /**
         * recordView is declared first, so its ordinal is 0 and subpageView's is 1.
         */
        recordView,
        subpageView
    }

    /** The kinds an alarm list is filtered by. */
    public enum LabelType {
        /**
         * Ten constants in declared order, so allAlarm has ordinal 0 and packageAlarm has ordinal
         * 9.
         */
        allAlarm,
        humanAlarm,
        carAlarm,
        petAlarm,
        motionAlarm,
        faceAlarm,
        abSoundAlarm,
        cryingAlarm,
        callAlarm,
        packageAlarm
    }

    private String childType;
    private String token;
    private String alarmTitle;
    private String channelName;
    private long msgId;
    private String skipUrl;
    private String labelType;
    /**
     * Defaults to 0, which is neither of the two flag values.
     */
    private int queryFlag;
    private int ref;
    /**
     * Null until set, so getAction can return null.
     */
    private List<String> action;
    /**
     * Held as raw text; it is not parsed into Detect objects here.
     */
    private String detects;
    private String subType;
    /**
     * Kept as a string, unlike timeMillis, which is a long.
     */
    private String lrecordStopTime;
    /**
     * False until set; its reader is named hasLinkage, not isHasLinkage or getHasLinkage.
     */
    private boolean hasLinkage;
    private String region;
    private String recordId;
    private List<String> smartDetectList;
    private long timeMillis;

    /** "ap" for an access point, else a channel. */
    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAlarmTitle() {
        return alarmTitle;
    }

    public void setAlarmTitle(String alarmTitle) {
        this.alarmTitle = alarmTitle;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public List<String> getAction() {
        return action;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public void setAction(List<String> action) {
        this.action = action;
    }

    /** The detections (JSON list of {type, result}). */
    public String getDetects() {
        return detects;
    }

    public void setDetects(String detects) {
        this.detects = detects;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getLrecordStopTime() {
        return lrecordStopTime;
    }

    public void setLrecordStopTime(String lrecordStopTime) {
        this.lrecordStopTime = lrecordStopTime;
    }

    public boolean hasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public List<String> getSmartDetectList() {
        return smartDetectList;
    }

    /**
     * Like setAction, it keeps the given list rather than a copy.
     */
    public void setSmartDetectList(List<String> smartDetectList) {
        this.smartDetectList = smartDetectList;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * mMsgType is not declared in this class, so this writes the field inherited from
     * UniMessageInfo.
     */
    public void setMsgType(MsgType msgType) {
        this.mMsgType = msgType;
    }

    /** Read or not yet (the message list marks unread ones). */
    private ReadType readType = ReadType.Readed;

    /**
     * A new message reads as Readed until setReadType changes it.
     */
    public ReadType getReadType() {
        return readType;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }
}
