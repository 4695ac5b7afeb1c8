package app.home.device;

import android.text.TextUtils;

import com.lc.lib.entity.HomeDeviceInfo;

/**
 * Lookups of home devices for the message lists.
 */
public final class HomeDeviceHelper {

    private HomeDeviceHelper() {
    }

    /** The cached device with this id, or null. */
    public static HomeDeviceInfo findDevice(String deviceId) {
        return HomeDeviceRepository.Companion.getInstance().findDeviceById(deviceId);
    }

    /** The key a device's pictures are locked with (its password), "" when it has none. */
    public static String getImageKey(String productId, String deviceId) {
        HomeDeviceInfo device = HomeDeviceRepository.Companion.getInstance().findDeviceRaw(productId, deviceId);
        return device == null || TextUtils.isEmpty(device.getDevicePassword()) ? "" : device.getDevicePassword();
    }
}
