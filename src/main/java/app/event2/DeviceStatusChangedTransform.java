/*
 * On a device status change, posts two PayloadEvents on the default EventBus: first
 * "event_message_device_status_changed", then "sleep". Neither carries the device id or the
 * payload.
 */
package app.event2;

import com.lc.lib.http.iot.device.IDeviceId;
import com.lc.lib.http.iot.transform.IEventTransform;

import app.event.PayloadEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 设备状态改变
 */
public class DeviceStatusChangedTransform implements IEventTransform<Object> {
    @Override
    public void doTransform(IDeviceId idDeviceId, String sourceEvent, Object o) {
        String deviceId = idDeviceId.getDeviceId();

        EventBus.getDefault().post(new PayloadEvent("event_message_device_status_changed"));

        EventBus.getDefault().post(new PayloadEvent("sleep"));
    }
}
