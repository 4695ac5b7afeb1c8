/*
 * Event that carries a text message and is built with an empty BaseEvent code.
 */
package app.push.task;

import app.event.base.BaseEvent;

public class LocalStorageRecoverMessageEvent extends BaseEvent {
    public String message;


    public LocalStorageRecoverMessageEvent(String message) {
        super("");
        this.message = message;

    }
}
