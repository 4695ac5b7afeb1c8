package app.iot.ext;

import android.text.TextUtils;

import com.lc.lib.entity.HomeDeviceInfo;

import f.a0.c.s;

public final class DeviceStatusKt {
    /**
     * Both conditions are required: a non-empty productId and the IOT catalog name.
     */
    public static final boolean isIot(HomeDeviceInfo $this$isIOT) {
        s.e($this$isIOT, "$this$isIOT");
        return !TextUtils.isEmpty($this$isIOT.getProductId())
                && s.a(HomeDeviceInfo.DeviceCatalog.IOT.name(), $this$isIOT.getCatalog());
    }

    /**
     * True only for the SmartLock catalog.
     */
    public static final boolean isLandPlayDevice(HomeDeviceInfo $this$isLandPlayDev) {
        s.e($this$isLandPlayDev, "$this$isLandPlayDev");
        return s.a(HomeDeviceInfo.DeviceCatalog.SmartLock.name(), $this$isLandPlayDev.getCatalog());
    }

    /**
     * Offline only when the status equals the name of the offline constant.
     */
    public static final boolean isOffline(HomeDeviceInfo $this$isOffline) {
        s.e($this$isOffline, "$this$isOffline");
        return s.a(HomeDeviceInfo.Status.offline.name(), $this$isOffline.getStatus());
    }
}
