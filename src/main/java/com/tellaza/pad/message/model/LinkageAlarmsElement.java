package com.tellaza.pad.message.model;

/**
 * An alarm linked to another (answer of GetDeviceLinkageMixMessage).
 */
public class LinkageAlarmsElement {
    public String deviceId;
    public String channelId;
    public long alarmId;
    public String type;
    public String time;
    public String thumbUrl;
}
