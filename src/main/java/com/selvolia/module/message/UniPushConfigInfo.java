/*
 * Keeps one set of push-notification preferences and identifiers as plain fields with paired
 * getters and setters. It is Serializable, so the whole set can be written or passed as one
 * object. Nothing is validated: each setter stores any value, including null.
 */
package com.selvolia.module.message;

import java.io.Serializable;
import java.util.List;

/**
 * 推送信息实体类
 */
public class UniPushConfigInfo implements Serializable {
    /**
     * Unset ints read as 0, and unset Strings and lists read as null.
     */
    private String sound; //接收声音
    private String clientPushId; //推送id
    private int   status; //是否接收
    private String language;// 语言
    private String timeFormat; //时间格式
    private String appKey; //渠道appKey
    private List<String> receiveTime; //接收推送时间段
    private String mqttPushId; // mqtt
    private int  timezoneOffset; // 时区偏移

    public String getAppKey() {
        return appKey;
    }

    public String getClientPushId() {
        return clientPushId;
    }

    public String getLanguage() {
        return language;
    }

    public String getMqttPushId() {
        return mqttPushId;
    }

    /**
     * Returns the stored list itself, not a copy, and null if it was never set, so callers must
     * check for null and will see each other's edits.
     */
    public List<String> getReceiveTime() {
        return receiveTime;
    }

    public String getSound() {
        return sound;
    }

    public int getStatus() {
        return status;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setClientPushId(String clientPushId) {
        this.clientPushId = clientPushId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMqttPushId(String mqttPushId) {
        this.mqttPushId = mqttPushId;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getReceiveTime.
     */
    public void setReceiveTime(List<String> receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }
}
