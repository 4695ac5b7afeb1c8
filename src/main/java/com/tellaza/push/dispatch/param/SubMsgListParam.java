package com.tellaza.push.dispatch.param;

import android.text.TextUtils;

/**
 * Parameters of an alarm's sub-message list: device, channel, time, alarm and content JSON.
 */
public class SubMsgListParam {
    public String did;
    public String cid;
    public String pid;
    public String dtime;
    public String time;
    public String alarmId;
    public String name;
    public String apType;
    public String title;
    public String content;

    public String getDeviceId() {
        return did;
    }

    public String getProductId() {
        return pid;
    }

    /** The channel; -1 when none. */
    public int getChannelId() {
        return TextUtils.isEmpty(cid) ? -1 : Integer.parseInt(cid);
    }
}
