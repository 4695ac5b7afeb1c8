/*
 * Accepts Boolean events and does nothing with them, so events routed here produce no message.
 */
package app.event2;

import com.lc.lib.http.iot.device.IDeviceId;
import com.lc.lib.http.iot.transform.IEventTransform;

/**
 * Description: 不产生消息
 */
public class EmptyBooleanTransform implements IEventTransform<Boolean> {
    @Override
    public void doTransform(IDeviceId idDeviceId1, String sourceEvent, Boolean ab) {

    }
}
