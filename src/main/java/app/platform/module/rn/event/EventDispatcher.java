/*
 * Sends each event to one static listener and drops it when none is set.
 */
package app.platform.module.rn.event;

public class EventDispatcher {
    public static EventListener handler;

    public static void dispatch(EventData data) {
        EventListener listener = handler;
        if (listener != null) {
            listener.onEvent(data);
        }
    }
}
