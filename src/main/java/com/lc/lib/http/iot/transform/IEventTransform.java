package com.lc.lib.http.iot.transform;

import com.lc.lib.http.iot.device.IDeviceId;

/**
 * Turns one IoT event or property change of a device into the app's own events.
 *
 * @param <T> type of the event value (Boolean, Map, or any Object)
 */
public interface IEventTransform<T> {

    /**
     * @param deviceId    the device, channel or access point the event came from
     * @param sourceEvent the event identifier, for example "siren" or "e_upgradeSuccess"
     * @param value       the event value
     */
    void doTransform(IDeviceId deviceId, String sourceEvent, T value);
}
