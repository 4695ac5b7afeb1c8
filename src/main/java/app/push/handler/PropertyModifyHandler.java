/*
 * Turns a property-modify push into a PropertiesEvent for DevicePropertyManager. The properties
 * JSON string is parsed into a map and wrapped in a PropertiesEvent.Content. The event is
 * forwarded only when that map holds key 13100 or 14500, so any other modification is parsed and
 * then dropped.
 */
package app.push.handler;

import android.app.Activity;
import android.text.TextUtils;

import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.util2.JsonUtils;

import com.alibaba.fastjson.TypeReference;
import com.tellaza.push.dispatch.param.ModifyPropertyParam;
import com.lc.lib.http.iot.device.PropertiesEvent;
import com.lc.lib.http.iot.manager.DevicePropertyManager;

import java.util.HashMap;
import java.util.Map;

@com.lc.annotation.Protocol(module = "push", group = "device", path = "propertyModify")
public class PropertyModifyHandler extends BaseAction<ModifyPropertyParam> {

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, ModifyPropertyParam param) {
        super.execute(activity, resultHandler, param);
        if (param == null) {
            failUnsupported(resultHandler);
            return;
        }
        PropertiesEvent content = new PropertiesEvent();
        content.did = param.getDeviceId();
        content.pid = param.getProductId();

        // An empty channel id maps to -1; non-numeric text throws from Integer.parseInt.
        content.cid = TextUtils.isEmpty(param.channelId) ? -1 : Integer.parseInt(param.channelId);
        Map<String, Object> properties = JsonUtils.parse(param.properties, new TypeReference<HashMap<String, Object>>() {
        }.getType());

        PropertiesEvent.Content contentEvent = new PropertiesEvent.Content();
        contentEvent.properties = properties;
        // Content stays null when the raw properties string is null, even though a Content object
        // was built.
        content.content = (param.properties == null ? null : contentEvent);

        if (null != properties && (properties.containsKey("13100") || properties.containsKey("14500")))
            DevicePropertyManager.getInstance().onPropertyChanged(content);
    }
}
