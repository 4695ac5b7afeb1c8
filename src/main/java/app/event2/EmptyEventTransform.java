/*
 * Accepts events with any payload and does nothing with them, so they produce no message.
 */
package app.event2;

import com.lc.lib.http.iot.device.IDeviceId;
import com.lc.lib.http.iot.transform.IEventTransform;

/**
 * Description: 不产生消息
 */
public class EmptyEventTransform implements IEventTransform<Object> {
    @Override
    public void doTransform(IDeviceId idDeviceId, String s, Object o) {

    }
}
