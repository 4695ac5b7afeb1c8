package com.tellaza.pad.message.model;

import java.util.List;

/**
 * The latest alarms of one device: of the device itself, of each channel and of each access point.
 * Times are "yyyyMMdd'T'HHmmss".
 */
public class AlarmMessages {
    public String deviceId;
    public String productId;
    public DeviceAlarm deviceAlarm;
    public List<ChnAlarmsElement> chnAlarms;
    public List<ApAlarmsElement> apAlarms;

    /** The latest alarm of the device itself. */
    public static class DeviceAlarm {
        public int refId;
        public String skipUrl;
        public Object message;
        public long alarmId;
        public int unread;
        public String title;
        public String token;
        public String name;
        public String time;
    }
}
