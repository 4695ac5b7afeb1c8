/*
 * Builds a device identifier from up to three values: the Android ID, the Wi-Fi MAC address and
 * the telephony device ID. The non-empty ones are joined with "_" in that order. Each value is
 * fetched in its own try block, so a failure or null in one source becomes an empty string and
 * never stops the others. Also checks the SDK level and whether the class
 * ohos.utils.system.SystemCapability can be loaded.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import app.fileutil.Logger;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 标识App所在的设备：androidId、mac地址、设备号中非空的部分以"_"拼接
 */
public final class DeviceIdentifier {
    public static final DeviceIdentifier instance;

    public static final String getDeviceId() {
        String androidId = "";
        try {
            // A null result fails the not-null check, and the catch below treats that like any
            // other failure, leaving androidId empty.
            androidId = DeviceUtils.getAndroidID();
            Intrinsics.checkNotNullExpressionValue(androidId, "DeviceUtils.getAndroidID()");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("32752", "deviceId get fail");
            androidId = "";
        }
        Logger.info("32752", "deviceId:" + androidId);
        String deviceId;
        try {
            deviceId = "";
            // deviceId holds the MAC address. It is read only when both permissions are granted
            // and the SDK is below 29; otherwise it stays empty.
            if (PermissionUtils.isGranted("android.permission.ACCESS_WIFI_STATE", "android.permission.INTERNET")
                    && !instance.isAndroidQOrLater()) {
                deviceId = DeviceUtils.getMacAddress();
                Intrinsics.checkNotNullExpressionValue(deviceId, "DeviceUtils.getMacAddress()");
            }
        } catch (Exception e) {
            Logger.info("32752", "macAddress get fail");
            deviceId = "";
        }
        Logger.info("32752", "macAddress:" + deviceId);
        String androidId2;
        try {
            androidId2 = "";
            // androidId2 holds the telephony device ID and is read only when READ_PHONE_STATE is
            // granted.
            if (PermissionUtils.isGranted("android.permission.READ_PHONE_STATE")) {
                androidId2 = PhoneUtils.getDeviceId();
                Intrinsics.checkNotNullExpressionValue(androidId2, "PhoneUtils.getDeviceId()");
            }
        } catch (Exception e) {
            Logger.info("32752", "androidId get fail");
            androidId2 = "";
        }
        Logger.info("32752", "androidId:" + androidId2);

        String deviceIdFull = "";
        int deviceIdLength = 0;
        List<String> deviceIdList = new ArrayList<>();
        // Empty parts are skipped, so no separator is left dangling. For example, an Android ID
        // "a1", no MAC and a device ID "d9" give "a1_d9".
        if (!TextUtils.isEmpty(androidId)) {
            deviceIdList.add(androidId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            deviceIdList.add(deviceId);
        }
        if (!TextUtils.isEmpty(androidId2)) {
            deviceIdList.add(androidId2);
        }

        deviceIdLength = deviceIdList.size();
        // With all three sources empty the size is 0, the default branch runs, and the method
        // returns "".
        switch (deviceIdLength) {
            case 1:
                deviceIdFull = deviceIdList.get(0);
                break;
            case 2:
                deviceIdFull = deviceIdList.get(0) + "_" + deviceIdList.get(1);
                break;
            case 3:
                deviceIdFull = deviceIdList.get(0) + "_" + deviceIdList.get(1) + "_" + deviceIdList.get(2);
                break;
            default:
        }
        return deviceIdFull;
    }

    /**
     * Returns true when the class loads. Otherwise it prints the ClassNotFoundException stack
     * trace and returns false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class.forName("ohos.utils.system.SystemCapability");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Instance method, reached through the static instance, that checks for SDK 29 or above; the
     * static method below checks for 30 or above.
     */
    public final boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= 29;
    }
    public static boolean isAndroidROrLater() {
        return Build.VERSION.SDK_INT >= 30;
    }

    static {
        instance = new DeviceIdentifier();
    }
}
