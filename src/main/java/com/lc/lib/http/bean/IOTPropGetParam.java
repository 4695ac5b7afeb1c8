/*
 * Holds the target device, product and optional channel, plus the identifiers of the properties to
 * read from it. A caller fills it through the nested Builder, which writes straight into one
 * instance and hands that same instance back.
 */
package com.lc.lib.http.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties to read from a device (channel).
 */
public class IOTPropGetParam {

    private String deviceId;
    private String productId;
    private String channelId;
    /**
     * Starts empty, so getProperties returns an empty list rather than null unless setProperties
     * replaced it.
     */
    private List<String> properties = new ArrayList<>();

    public String getDeviceId() {
        return deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public String getChannelId() {
        return channelId;
    }

    public List<String> getProperties() {
        return properties;
    }

    public void setProperties(List<String> properties) {
        this.properties = properties;
    }

    public static class Builder {
        private final IOTPropGetParam param = new IOTPropGetParam();

        public Builder(String deviceId, String productId) {
            param.deviceId = deviceId;
            param.productId = productId;
        }

        public Builder channelId(String channelId) {
            param.channelId = channelId;
            return this;
        }

        public Builder addProperty(String identifier) {
            // Appends in call order and keeps duplicates.
            param.properties.add(identifier);
            return this;
        }

        /**
         * Returns the instance the builder has been filling, not a copy, so later builder calls
         * still change it.
         */
        public IOTPropGetParam builder() {
            return param;
        }
    }
}
