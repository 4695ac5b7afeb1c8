/*
 * Event for local storage recovery results. The three string constants hold the success, abnormal
 * and empty codes, and setExtras can attach an optional Bundle.
 */
package app.push.task;

import android.os.Bundle;

import app.event.base.BaseEvent;

public class LocalStorageRecoverEvent extends BaseEvent {
    public static String SUCCESS_EVENT = "local_storage_recover_success";
    public static String ABNORMAL_EVENT = "local_storage_recover_abnormal";
    public static String EMPTY_EVENT = "local_storage_recover_empty";

    public Bundle extras;

    public LocalStorageRecoverEvent(String code) {
        super(code);
    }


    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
