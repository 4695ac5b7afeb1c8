package com.tellaza.push.dispatch.param;

import app.push.iot.ForegroundUtils;

/**
 * Parameters of a device call: device, channel and when the call started (dtime or time).
 */
public class CallParam {
    public String did;
    public String cid;
    public String pid;
    public String dtime;
    public String time;

    public String getDeviceId() {
        return did;
    }

    public String getProductId() {
        return pid;
    }

    /** The call's start, in milliseconds. */
    public long getTime() {
        return ForegroundUtils.resolveTime(dtime, time);
    }

    @Override
    public String toString() {
        return "CallParam{did=" + did + ", cid=" + cid + ", pid=" + pid + ", time=" + getTime() + "}";
    }
}
