/*
 * Builds an EventPayload with an empty payload and the current epoch milliseconds as a string
 * timestamp.
 */
package app.platform.module.rn.event;

public class EventFactory {
    public static EventPayload create(String eventName) {
        return new EventPayload(eventName, System.currentTimeMillis() + "", null);
    }
}
