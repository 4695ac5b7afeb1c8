/*
 * Holds the target device, product and optional channel, the property values to write keyed by
 * identifier, and a flag for the cache update. A caller fills it through the nested Builder, which
 * writes into one instance and returns that same instance; IotManager.setProperties reads the flag
 * to decide on the cache update.
 */
package com.lc.lib.http.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;

/**
 * The property values to write on a device (channel), and whether the local device cache takes
 * them once the write succeeds.
 */
public class IOTPropSetParam {

    private String deviceId;
    private String productId;
    private String channelId;
    private Map<String, Object> properties = new HashMap<>();
    /**
     * False unless the builder sets it, so by default a successful write leaves the cache
     * untouched.
     */
    private boolean syncLocalCache;

    public String getDeviceId() {
        return deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public String getChannelId() {
        return channelId;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    /**
     * The fastjson annotation keeps this getter out of serialized output, so the flag stays local
     * and is not part of the serialized properties.
     */
    @JSONField(serialize = false)
    public boolean isSyncLocalCache() {
        return syncLocalCache;
    }

    public static class Builder {
        private final IOTPropSetParam param = new IOTPropSetParam();

        public Builder(String deviceId, String productId) {
            param.deviceId = deviceId;
            param.productId = productId;
        }

        public Builder channelId(String channelId) {
            param.channelId = channelId;
            return this;
        }

        public Builder addProperty(String identifier, Object value) {
            // A repeated identifier replaces the earlier value, since the map holds one value per
            // key.
            param.properties.put(identifier, value);
            return this;
        }

        public Builder setSyncLocalCache(boolean sync) {
            param.syncLocalCache = sync;
            return this;
        }

        public IOTPropSetParam builder() {
            return param;
        }
    }
}
