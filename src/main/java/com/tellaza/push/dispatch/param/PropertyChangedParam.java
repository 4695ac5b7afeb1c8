package com.tellaza.push.dispatch.param;

import android.text.TextUtils;

import com.lc.lib.http.iot.device.IDeviceId;

/**
 * Parameters of the device actions (online, offline, open, refresh, property changes), read from
 * the action url's query: device, channel (cid; none: -1) or access point, alert, time and the
 * content JSON {event, properties}.
 */
public class PropertyChangedParam implements IDeviceId {
    public String did;
    public String pid;
    public String cid;
    public String apid;
    public String alert;
    public long time;
    public String content;

    @Override
    public String getDeviceId() {
        return did;
    }

    @Override
    public String getProductId() {
        return TextUtils.isEmpty(pid) ? "" : pid;
    }

    @Override
    public int getChannelId() {
        return TextUtils.isEmpty(cid) ? -1 : Integer.parseInt(cid);
    }

    @Override
    public String getApId() {
        return apid;
    }

    @Override
    public String toString() {
        return "PropertyChangedParam{did=" + did + ", pid=" + pid + ", cid=" + cid + ", apid=" + apid + "}";
    }
}
