package app.event2;

import app.bus.EventDispatcher;
import app.event.PayloadEvent;

import com.lc.lib.http.iot.device.IDeviceId;
import com.lc.lib.http.iot.transform.IEventTransform;

/**
 * Description: SOS 停止告警
 */
public class SosStopTransform implements IEventTransform<Object> {
    @Override
    public void doTransform(IDeviceId idDeviceId, String sourceEvent, Object o) {
        // Sent through EventDispatcher, not EventBus directly. The event carries no device or
        // channel id.
        EventDispatcher.dispatch(new PayloadEvent("sosStopAlarm"));
    }
}
