/*
 * Converts a property-changed push into a PropertiesEvent and hands it to DevicePropertyManager.
 * When a product id is present, the event also goes to IotMessageUtils. A null parameter goes to
 * failUnsupported instead.
 */
package app.push.handler;

import android.app.Activity;
import android.text.TextUtils;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.push.iot.IotMessageUtils;
import app.util2.JsonUtils;

import com.tellaza.push.dispatch.param.PropertyChangedParam;
import com.lc.lib.http.iot.device.PropertiesEvent;
import com.lc.lib.http.iot.manager.DevicePropertyManager;

@com.lc.annotation.Protocol(module = "push", group = "device", path = "propertyChanged")
public class PropertyChangedHandler extends BaseAction<PropertyChangedParam> {

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, PropertyChangedParam param) {
        super.execute(activity, resultHandler, param);
        if (param == null) {
            failUnsupported(resultHandler);
            return;
        }

        PropertiesEvent event = new PropertiesEvent();
        event.did = param.did;
        event.pid = param.pid;
        // An empty or missing channel id becomes -1; non-numeric text throws NumberFormatException
        // from Integer.parseInt.
        event.cid = TextUtils.isEmpty(param.cid) ? -1 : Integer.parseInt(param.cid);
        event.apid = param.apid;
        event.alert = param.alert;
        event.time = param.time;

        // On a parse failure event.content stays null, and the event is still delivered with its
        // other fields.
        try {
            event.content = param.content == null ? null : JsonUtils.parse(param.content, PropertiesEvent.Content.class);
        } catch (Exception e) {
            // 解析错误不抛出
        }
        DevicePropertyManager.getInstance().onPropertyChanged(event);
        // DevicePropertyManager receives every event; only events with a non-empty pid also reach
        // IotMessageUtils.
        if (!TextUtils.isEmpty(param.pid)) {
            IotMessageUtils.handlePropertyEvent(event);
        }
    }
}
