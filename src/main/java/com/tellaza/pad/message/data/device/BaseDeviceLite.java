package com.tellaza.pad.message.data.device;

import com.lc.btl.lf.bean.DataInfo;

import java.util.List;

/**
 * A device as the message queries name it: its ids and the ids of its channels and access points.
 */
public abstract class BaseDeviceLite extends DataInfo {

    public abstract List<String> getChannelIdList();

    public abstract List<String> getApIdList();

    public abstract String getDeviceId();

    public abstract String getProductId();
}
