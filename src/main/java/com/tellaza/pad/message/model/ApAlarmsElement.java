package com.tellaza.pad.message.model;

/**
 * An alarm of a device's access point (the latest, with its unread count).
 */
public class ApAlarmsElement {
    public String apId;
    public long alarmId;
    public String name;
    public String type;
    public int unread;
    public String time;
    public boolean hasLinkage;
    public String apType;
    public Skip skip;
    public String title;

    /** How the alarm is shown when opened. */
    public static class Skip {
        public String view;
    }
}
