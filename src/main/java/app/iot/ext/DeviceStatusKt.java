/*
 * Static catalog and status checks on a HomeDeviceInfo, each rejecting a null receiver through
 * Intrinsics and comparing strings against enum names.
 */
package app.iot.ext;

import android.text.TextUtils;

import com.lc.lib.entity.HomeDeviceInfo;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceStatusKt {
    /**
     * A device counts as IOT only with both a non-empty productId and catalog IOT; a device whose
     * catalog is IOT but has no productId does not.
     */
    public static final boolean isIot(HomeDeviceInfo $this$isIOT) {
        Intrinsics.checkNotNullParameter($this$isIOT, "$this$isIOT");
        return !TextUtils.isEmpty($this$isIOT.getProductId())
                && Intrinsics.areEqual(HomeDeviceInfo.DeviceCatalog.IOT.name(), $this$isIOT.getCatalog());
    }

    /**
     * True only for catalog SmartLock.
     */
    public static final boolean isLandPlayDevice(HomeDeviceInfo $this$isLandPlayDev) {
        Intrinsics.checkNotNullParameter($this$isLandPlayDev, "$this$isLandPlayDev");
        return Intrinsics.areEqual(HomeDeviceInfo.DeviceCatalog.SmartLock.name(), $this$isLandPlayDev.getCatalog());
    }

    public static final boolean isOffline(HomeDeviceInfo $this$isOffline) {
        Intrinsics.checkNotNullParameter($this$isOffline, "$this$isOffline");
        return Intrinsics.areEqual(HomeDeviceInfo.Status.offline.name(), $this$isOffline.getStatus());
    }
}
