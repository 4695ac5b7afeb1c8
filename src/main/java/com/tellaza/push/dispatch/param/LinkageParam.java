package com.tellaza.push.dispatch.param;

/**
 * Parameters of a linkage alarm: device, channel or access point, time and the alarm.
 */
public class LinkageParam {
    public String did;
    public String pid;
    public String apid;
    public String cid;
    public String dtime;
    public String time;
    public String alarmId;
    public String name;
    public String title;
    public boolean hasLinkage;
    public String subType;

    public String getDeviceId() {
        return did;
    }

    public String getProductId() {
        return pid;
    }
}
