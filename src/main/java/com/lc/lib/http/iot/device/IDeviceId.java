package com.lc.lib.http.iot.device;

/**
 * Identifies the source of an IoT message: device, product, channel and access point.
 */
public interface IDeviceId {

    String getDeviceId();

    String getProductId();

    /**
     * @return the channel number, or a negative value when the message concerns the device itself
     */
    int getChannelId();

    /**
     * @return the access point id, or an empty string when there is none
     */
    String getApId();
}
