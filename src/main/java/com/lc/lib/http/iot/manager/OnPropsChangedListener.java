package com.lc.lib.http.iot.manager;

import com.lc.lib.http.iot.device.IDeviceId;

import java.util.Map;

/**
 * Told of the changed properties of a device at once, keyed by thing-model ref.
 */
public interface OnPropsChangedListener {
    void onPropsChanged(IDeviceId device, Map<String, Object> props);
}
