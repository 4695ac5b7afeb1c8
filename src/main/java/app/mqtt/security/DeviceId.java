/*
 * Returns a stable device id: the value cached by SpUtils under sp_mqtt_device_id, else
 * ANDROID_ID, else a random UUID. The first value found is stored, so later calls return it.
 */
package app.mqtt.security;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.text.TextUtils;

import app.context.AppContext;
import app.tags.util.SpUtils;

import java.util.UUID;

public class DeviceId {

    private static final String KEY_DEVICE_ID = "sp_mqtt_device_id";

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String deviceId = SpUtils.getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            // Reached only on a cache miss, and it needs AppContext to be initialized first, as
            // MqttManager.attachApplication does.
            deviceId = Settings.Secure.getString(AppContext.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            if(TextUtils.isEmpty(deviceId)){
                deviceId = UUID.randomUUID().toString();
            }

            SpUtils.putString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

}
