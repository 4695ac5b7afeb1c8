/*
 * Event that carries a code, through BaseEvent, together with an Android Bundle supplied by
 * whoever posts it.
 */
package app.push.task;

import android.os.Bundle;

import app.event.base.BaseEvent;

public class LocalStorageRecoverBundleEvent extends BaseEvent {
    public Bundle bundle;

    public LocalStorageRecoverBundleEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;

    }
}
