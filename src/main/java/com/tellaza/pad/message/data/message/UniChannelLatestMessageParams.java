package com.tellaza.pad.message.data.message;

import java.util.ArrayList;
import java.util.List;

/**
 * One device of a latest-message query: the device and the channels and access points asked for.
 */
public class UniChannelLatestMessageParams {
    private String deviceId;
    private String productId;
    private final List<String> channelIds = new ArrayList<>();
    private final List<String> apIds = new ArrayList<>();

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /** Copies the ids; null: none. */
    public void setChannelIds(List<String> ids) {
        channelIds.clear();
        if (ids != null) {
            channelIds.addAll(ids);
        }
    }

    /** Copies the ids; null: none. */
    public void setApIds(List<String> ids) {
        apIds.clear();
        if (ids != null) {
            apIds.addAll(ids);
        }
    }

    /** The channel ids (this query's own list, which callers may add to). */
    public List<String> getChannelIdList() {
        return channelIds;
    }

    public List<String> getApIdList() {
        return apIds;
    }
}
