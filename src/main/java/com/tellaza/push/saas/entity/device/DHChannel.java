package com.tellaza.push.saas.entity.device;

/**
 * Channel enums.
 */
public final class DHChannel {

    private DHChannel() {
    }

    /**
     * Whether the channel's camera is on or closed (privacy mode).
     */
    public enum CameraStatus {
        on,
        off
    }
}
