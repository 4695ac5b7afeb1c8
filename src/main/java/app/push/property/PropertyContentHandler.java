/*
 * Turns a device's reported property change into a PropertiesEvent and hands it to
 * DevicePropertyManager. doHandler does nothing when either the parameters or the content are
 * null.
 */
package app.push.property;

import android.text.TextUtils;

import com.lc.lib.http.iot.device.PropertiesEvent;
import com.lc.lib.http.iot.manager.DevicePropertyManager;
import com.tellaza.push.dispatch.param.PropertyChangedParam;

import shared.module.push.handler.PushHandler;

/**
 * Applies the properties a device reported to the device caches (and their listeners).
 */
public class PropertyContentHandler implements PushHandler {
    private final PropertyChangedParam param;
    private final PropertiesEvent.Content content;

    public PropertyContentHandler(PropertyChangedParam param, PropertiesEvent.Content content) {
        this.param = param;
        this.content = content;
    }

    @Override
    public void doHandler() {
        if (param == null || content == null) {
            return;
        }
        PropertiesEvent event = new PropertiesEvent();
        event.did = param.did;
        event.pid = param.pid;
        // A null or empty cid becomes -1. Any other value must be a decimal integer, or
        // Integer.parseInt throws NumberFormatException out of doHandler.
        event.cid = TextUtils.isEmpty(param.cid) ? -1 : Integer.parseInt(param.cid);
        event.apid = param.apid;
        event.content = content;
        DevicePropertyManager.getInstance().onPropertyChanged(event);
    }
}
