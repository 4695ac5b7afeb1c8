package com.tellaza.pad.message.model;

import java.util.List;

/**
 * An alarm of a device channel (the latest, with the channel's unread count).
 */
public class ChnAlarmsElement {
    public String channelId;
    public long alarmId;
    public String name;
    public String type;
    public int unread;
    public String token;
    public String time;
    public String thumbUrl;
    public List<String> picUrl;
    public String remark;
    public String title;
    public Skip skip;
    public String lrecordStopTime;

    /** How the alarm is shown when opened. */
    public static class Skip {
        public String viewAction;
    }
}
