package com.tellaza.push.dispatch.param;

/**
 * Parameters of an SOS push: the device.
 */
public class SosParam {
    public String did;
    public String pid;
}
