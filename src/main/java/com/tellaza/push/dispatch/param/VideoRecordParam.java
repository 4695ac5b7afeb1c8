package com.tellaza.push.dispatch.param;

/**
 * Parameters of an alarm video record: device, channel, time, the alarm and its content JSON.
 */
public class VideoRecordParam {
    public String did;
    public String cid;
    public String pid;
    public String dtime;
    public String time;
    public String alarmId;
    public String name;
    public String msgType;
    public String apType;
    public String title;
    public String token;
    public String lRecordStopTime;
    public String subType;
    public String content;

    public String getDeviceId() {
        return did;
    }

    public String getProductId() {
        return pid;
    }
}
