/*
 * Shared, lazily created transform for payloads of any type; doTransform sends no message.
 */
package app.event2;

import com.lc.lib.http.iot.device.IDeviceId;
import com.lc.lib.http.iot.transform.IEventTransform;

public class DefaultEventTransform implements IEventTransform<Object> {
    public static volatile IEventTransform<Object> instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built object,
     * and the second check under the lock stops two threads from each creating one.
     */
    public static IEventTransform<Object> getInstance() {
        if (instance == null) {
            synchronized (DefaultEventTransform.class) {
                if (instance == null) {
                    instance = new DefaultEventTransform();
                }
            }
        }
        return instance;
    }

    @Override
    public void doTransform(IDeviceId idDeviceId, String sourceEvent, Object o) {
        String eventType = sourceEvent.replaceAll("e_", "");
    }
}
