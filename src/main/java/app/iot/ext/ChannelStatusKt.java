/*
 * Static status checks on a HomeChannelInfo, each rejecting a null receiver through Intrinsics. A
 * channel is offline when its status string equals the offline enum name. It counts as shared
 * whenever its role differs from the owner name, which includes a null role.
 */
package app.iot.ext;

import com.lc.lib.entity.HomeChannelInfo;
import com.lc.lib.entity.HomeDeviceInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelStatusKt {

    public static final boolean isOffline(HomeChannelInfo $this$isOffline) {
        Intrinsics.checkNotNullParameter($this$isOffline, "$this$isOffline");
        return Intrinsics.areEqual(HomeDeviceInfo.Status.offline.name(), $this$isOffline.getStatus());
    }

    public static final boolean isShared(HomeChannelInfo $this$isShared) {
        Intrinsics.checkNotNullParameter($this$isShared, "$this$isShared");
        return !Intrinsics.areEqual($this$isShared.getRole(), HomeDeviceInfo.Role.owner.name());
    }

}
