/*
 * Handles a property report push with two parses of the same content JSON. First, a parsed Content
 * goes with the parameter to PropertyContentHandler. Then a full PropertiesEvent is built from the
 * parameter's fields and sent to IotMessageUtils when it has a product id. A null parameter goes
 * to failUnsupported.
 */
package app.push.handler;

import android.app.Activity;
import android.text.TextUtils;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.push.iot.IotMessageUtils;
import app.push.property.PropertyContentHandler;
import app.util2.JsonUtils;

import com.tellaza.push.dispatch.param.PropertyChangedParam;
import com.lc.lib.http.iot.device.PropertiesEvent;

@com.lc.annotation.Protocol(module = "push", group = "device", path = "propertyReport")
public class PropertyReportHandler extends BaseAction<PropertyChangedParam> {

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, PropertyChangedParam param) {
        super.execute(activity, resultHandler, param);
        if (param == null) {
            failUnsupported(resultHandler);
            return;
        }
        PropertiesEvent.Content content = JsonUtils.parse(param.content, PropertiesEvent.Content.class);
        new PropertyContentHandler(param, content).doHandler();

        PropertiesEvent event = new PropertiesEvent();
        event.did = param.did;
        event.pid = param.pid;
        // An empty channel id becomes -1; non-numeric text throws NumberFormatException.
        event.cid = TextUtils.isEmpty(param.cid) ? -1 : Integer.parseInt(param.cid);
        event.apid = param.apid;
        event.alert = param.alert;
        event.time = param.time;
        // The event gets its own Content instance, separate from the one handed to
        // PropertyContentHandler above, and a null content string leaves it null.
        event.content = param.content == null ? null : JsonUtils.parse(param.content, PropertiesEvent.Content.class);
        if (!TextUtils.isEmpty(event.getProductId())) {
            IotMessageUtils.handlePropertyEvent(event);
        }
    }
}
