package com.lc.media.components.talk.source;

import com.lc.media.components.base.TalkSource;

/**
 * A talk opened on a device channel, named by the device id and the channel id.
 */
public class DeviceChannelId implements TalkSource {
    private final String did;
    private final int cid;

    public DeviceChannelId(String did, int cid) {
        this.did = did;
        this.cid = cid;
    }

    @Override
    public String getName() {
        return did;
    }

    @Override
    public int getType() {
        return cid;
    }
}
