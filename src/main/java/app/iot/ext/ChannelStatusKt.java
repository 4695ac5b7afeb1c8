package app.iot.ext;

import com.lc.lib.entity.HomeChannelInfo;
import com.lc.lib.entity.HomeDeviceInfo;

import f.a0.c.s;

public final class ChannelStatusKt {

    /**
     * A channel is offline only when its status equals the name of the offline constant.
     */
    public static final boolean isOffline(HomeChannelInfo $this$isOffline) {
        s.e($this$isOffline, "$this$isOffline");
        return s.a(HomeDeviceInfo.Status.offline.name(), $this$isOffline.getStatus());
    }

    /**
     * Any role other than the owner constant's name counts as shared.
     */
    public static final boolean isShared(HomeChannelInfo $this$isShared) {
        s.e($this$isShared, "$this$isShared");
        return !s.a($this$isShared.getRole(), HomeDeviceInfo.Role.owner.name());
    }

}
