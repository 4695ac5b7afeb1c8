package com.lc.lib.http.bean;

/**
 * The parameters of a thing-model service call on a device (channel): the service's identifier and
 * its input, and whether it goes over the keep-alive connection of a stream.
 */
public class IOTServiceParam {

    private String deviceId;
    private String productId;
    private String channelId;
    private String service;
    private Object inputData;
    private boolean keepAlive;
    private String host;

    public String getDeviceId() {
        return deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public Object getInputData() {
        return inputData;
    }

    public void setInputData(Object inputData) {
        this.inputData = inputData;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public String getHost() {
        return host;
    }

    public static class Builder {
        private final IOTServiceParam param = new IOTServiceParam();

        public Builder(String deviceId, String productId) {
            param.deviceId = deviceId;
            param.productId = productId;
        }

        public Builder channelId(String channelId) {
            param.channelId = channelId;
            return this;
        }

        public Builder service(String service) {
            param.service = service;
            return this;
        }

        public Builder inputData(Object inputData) {
            param.inputData = inputData;
            return this;
        }

        /** keepAlive: send over the keep-alive connection of the stream at host. */
        public Builder keepAlive(boolean keepAlive, String host) {
            param.keepAlive = keepAlive;
            param.host = host;
            return this;
        }

        public IOTServiceParam builder() {
            return param;
        }
    }
}
