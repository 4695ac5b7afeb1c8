package com.tellaza.push.dispatch.param;

/**
 * An alarm as the web detail page reads it.
 */
public class Alarm {
    public String deviceId;
    public String channelId;
    public String apId;
    public long alarmId;
    public String type;
    public String time;
    public String remark;
    public String pageTitle;
}
