package com.tellaza.push.dispatch.param;

/**
 * Parameters of a video message left on a device: message id, device, channel, time and record.
 */
public class VideoLeaveParam {
    public long id;
    public String did;
    public String pid;
    public String cid;
    public long time;
    public String region;
    public String recordId;
    public String name;

    public String getDeviceId() {
        return did;
    }

    public String getProductId() {
        return pid;
    }
}
