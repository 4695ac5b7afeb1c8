package com.lc.lib.http.iot.manager;

import com.lc.lib.http.iot.IIotIdentity;
import com.lc.lib.http.iot.IOTIdentifyManager;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;
import com.lc.lib.http.iot.device.PropertiesEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the property changes that devices report (push), keeps the basic device cache up to
 * date with them and tells the registered listeners.
 */
public final class DevicePropertyManager {

    private static final DevicePropertyManager INSTANCE = new DevicePropertyManager();

    private final List<OnPropsChangedListener> propsListeners = new CopyOnWriteArrayList<>();
    private final List<OnPropChangedListener> propListeners = new CopyOnWriteArrayList<>();

    public static DevicePropertyManager getInstance() {
        return INSTANCE;
    }

    public void addOnPropsChangedListener(OnPropsChangedListener listener) {
        if (!propsListeners.contains(listener)) {
            propsListeners.add(listener);
        }
    }

    public void addOnPropChangedListener(OnPropChangedListener listener) {
        if (!propListeners.contains(listener)) {
            propListeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        propsListeners.remove(listener);
        propListeners.remove(listener);
    }

    /**
     * Stores the new values (keyed by ref) on the cached channel (cid >= 0) or device, then tells
     * the listeners: all values at once, then each value with its model entry.
     */
    public void onPropertyChanged(PropertiesEvent event) {
        if (event == null || event.content == null || event.content.properties == null) {
            return;
        }
        Map<String, Object> props = new HashMap<>(event.content.properties);
        if (event.cid >= 0) {
            BasicInfoCacheManager.INSTANCE.updateChannelProperties(event.pid, event.getDeviceId(), String.valueOf(event.cid), props);
        } else {
            BasicInfoCacheManager.INSTANCE.updateDeviceProperties(event.pid, event.getDeviceId(), props);
        }
        for (OnPropsChangedListener listener : propsListeners) {
            listener.onPropsChanged(event, props);
        }
        for (Map.Entry<String, Object> entry : props.entrySet()) {
            IIotIdentity identity = entry.getKey().matches("-?\\d+")
                    ? IOTIdentifyManager.getInstance().findPropByRef(event.pid, Integer.parseInt(entry.getKey())) : null;
            for (OnPropChangedListener listener : propListeners) {
                listener.onPropChanged(event, identity, entry.getValue());
            }
        }
    }
}
