/*
 * Event with a null code. Only subclasses or classes in this package can create it, through the
 * protected constructor.
 */
package app.event;

import app.event.base.BaseEvent;

/**
 * 不携带数据的事件
 */
public class EmptyEvent extends BaseEvent {

    protected EmptyEvent() {
        super(null);
    }

}
