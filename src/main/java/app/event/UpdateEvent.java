/*
 * Event that carries only its action string, stored as the BaseEvent code.
 */
package app.event;

import app.event.base.BaseEvent;

/**
 * <p>
 * 不携带数据的事件
 */
public class UpdateEvent extends BaseEvent {
    public UpdateEvent(String action) {
        super(action);
    }
}
