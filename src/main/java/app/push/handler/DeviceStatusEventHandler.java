/*
 * Turns a device status push into two posts on the default EventBus, after rejecting a null
 * parameter through failUnsupported: a device-status-changed PayloadEvent, then a "sleep"
 * PayloadEvent.
 */
package app.push.handler;

import android.app.Activity;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.event.PayloadEvent;

import com.tellaza.push.dispatch.param.PropertyChangedParam;

import org.greenrobot.eventbus.EventBus;

@com.lc.annotation.Protocol(module = "push", group = "device", path = "statusEvent")
public class DeviceStatusEventHandler extends BaseAction<PropertyChangedParam> {

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, PropertyChangedParam param) {
        super.execute(activity, resultHandler, param);
        if (param == null) {
            failUnsupported(resultHandler);
            return;
        }
        // None of the parameter's fields are forwarded, so subscribers learn only that a status
        // changed, not which device.
        EventBus.getDefault().post(new PayloadEvent("event_message_device_status_changed"));
        EventBus.getDefault().post(new PayloadEvent("sleep"));
    }
}
