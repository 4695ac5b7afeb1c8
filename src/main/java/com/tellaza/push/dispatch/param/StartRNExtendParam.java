package com.tellaza.push.dispatch.param;

/**
 * What a device's React Native home page is opened with: the device, language, share status and
 * account (sent as JSON in the start url's extendParam).
 */
public class StartRNExtendParam {
    public String deviceId;
    public String productId;
    public String language;
    public String shareStatus;
    public String account;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
