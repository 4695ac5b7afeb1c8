/*
 * A serializable bean of plain getters and setters that the message subclasses share. Besides its
 * private fields, it holds a public mMsgType and three nested enums. The enums classify a
 * message's kind, what its child id names and whether it was read.
 */
package com.tellaza.push.saas.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The base of the app's message beans: the message id and the device (and its channel or access
 * point, the child) it is about, its time and texts, the alert it came with, and its kind.
 */
public class UniMessageInfo implements Serializable {

    /** The kind of a message. */
    public enum MsgType {
        /**
         * Kinds are plain constants here; the bean's kind lives in mMsgType, not in any of the
         * string fields below.
         */
        BleAlarmMessage,
        GeneralAlarmMessage,
        IotMessage,
        SecurityMessage,
        SystemMessage,
        UserPushMessage,
        VideoMessage
    }

    /** What a message's child id names: a channel or an access point (ordinals are stored). */
    public enum ChildType {
        /**
         * Channel is ordinal 0 and Ap is 1. Because ordinals are stored, inserting or reordering
         * constants would change how stored values read back.
         */
        Channel,
        Ap
    }

    /** Whether a message was read (ordinals are stored). */
    public enum ReadType {
        /**
         * Unread is ordinal 0 and Readed is 1, under the same stored-ordinal rule as ChildType.
         */
        Unread,
        Readed
    }

    /**
     * Public, mutable and set to GeneralAlarmMessage at construction, so a bean whose kind is
     * never set counts as a general alarm.
     */
    public MsgType mMsgType = MsgType.GeneralAlarmMessage;

    /**
     * A long that stays 0 until setId is called.
     */
    private long id;
    private String deviceId;
    private String productId;
    /**
     * Held as text; ChildType tells whether it names a channel or an access point, and nothing
     * here records which one applies.
     */
    private String childId;
    private long time;
    /**
     * Kept apart from time; nothing in this bean derives one from the other, so whoever sets them
     * keeps them in step.
     */
    private String timeStr;
    private String title;
    private String name;
    private String remark;
    private long serverTime;
    private String alertBody;
    private String alertLaunchImage;
    /**
     * Nothing here ties this flag to alertBody or alertLaunchImage being set; each of the three is
     * set on its own.
     */
    private boolean hasAlert;
    /**
     * A raw name, not a UniAlarmMessageType. UniAlarmMessageType.getMessageTypeByString maps it
     * back by exact name and yields null for any name it does not know.
     */
    private String alarmMessageType;
    private String alarmId;
    private String type;
    private String content;
    private String skip;
    private String url;
    /**
     * A single string, unlike the list in picurlArray.
     */
    private String errorPageUrls;
    private String thumbUrl;
    /**
     * The setter keeps the list reference it is given and the getter returns that same list, so
     * changes made through either side show in the bean. Serializing the bean only succeeds when
     * that list is itself serializable.
     */
    private List<String> picurlArray;
    private String viewAction;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getAlertBody() {
        return alertBody;
    }

    public void setAlertBody(String alertBody) {
        this.alertBody = alertBody;
    }

    public String getAlertLaunchImage() {
        return alertLaunchImage;
    }

    public void setAlertLaunchImage(String alertLaunchImage) {
        this.alertLaunchImage = alertLaunchImage;
    }

    public boolean isHasAlert() {
        return hasAlert;
    }

    public void setHasAlert(boolean hasAlert) {
        this.hasAlert = hasAlert;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getErrorPageUrls() {
        return errorPageUrls;
    }

    public void setErrorPageUrls(String errorPageUrls) {
        this.errorPageUrls = errorPageUrls;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public List<String> getPicurlArray() {
        return picurlArray;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    public String getViewAction() {
        return viewAction;
    }

    public void setViewAction(String viewAction) {
        this.viewAction = viewAction;
    }
}
