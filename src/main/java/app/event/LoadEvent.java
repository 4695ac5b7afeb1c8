/*
 * Event that carries only its action string, stored as the BaseEvent code.
 */
package app.event;

import app.event.base.BaseEvent;

/**
 * <p>
 * 不携带数据的事件
 */
public class LoadEvent extends BaseEvent {
    public LoadEvent(String action) {
        super(action);
    }
}
