package com.lc.lib.http.iot.manager;

import com.lc.lib.http.iot.IIotIdentity;
import com.lc.lib.http.iot.device.IDeviceId;

/**
 * Told of each changed property of a device: the property's model entry and its new value.
 */
public interface OnPropChangedListener {
    void onPropChanged(IDeviceId device, IIotIdentity identity, Object value);
}
