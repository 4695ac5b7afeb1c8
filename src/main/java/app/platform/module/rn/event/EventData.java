/*
 * Marker type for events; EventPayload implements it and EventDispatcher passes it on.
 */
package app.platform.module.rn.event;

public interface EventData {
}
