/*
 * Event that carries only its action string, stored as the BaseEvent code.
 */
package app.event;

import app.event.base.BaseEvent;

public class SimpleEvent extends BaseEvent {
    public SimpleEvent(String action) {
        super(action);
    }
}
