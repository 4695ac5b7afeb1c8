package com.tellaza.push.dispatch.param;

/**
 * Parameters of a property change made on the device: device, channel and properties (JSON).
 */
public class ModifyPropertyParam {
    public String did;
    public String pid;
    public String channelId;
    public String properties;

    public String getDeviceId() {
        return did;
    }

    public String getProductId() {
        return pid;
    }
}
