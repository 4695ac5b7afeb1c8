package core.device.id.util;

import android.provider.Settings;

import app.context.AppContext;

/**
 * Ids of this device.
 */
public class DeviceIdProvider {

    /** The system's ANDROID_ID, or null when it can't be read. */
    public static String getAndroidId() {
        return Settings.Secure.getString(AppContext.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
