/*
 * Event that carries an action plus either an arbitrary payload or a Bundle of extras. Each
 * constructor sets at most one of them and leaves the other null.
 */
package app.event;

import android.os.Bundle;

import app.event.base.BaseEvent;

/**
 * <p>
 * 携带数据的事件
 */
public class PayloadEvent extends BaseEvent {

    public Object payload;

    public Bundle extras;

    public PayloadEvent(String action) {
        super(action);
    }

    public Object getPayload() {
        return payload;
    }

    /**
     * Extras can be replaced after construction; payload can change only through direct assignment
     * to the public field.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public PayloadEvent(String action, Bundle extras) {
        super(action);
        this.extras = extras;
    }

    /**
     * A Bundle passed here goes into payload, not extras, because this overload takes any Object.
     */
    public PayloadEvent(String action, Object payload) {
        super(action);
        this.payload = payload;
    }
}
