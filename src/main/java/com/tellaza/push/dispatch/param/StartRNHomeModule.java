/*
 * Builds the deep-link url that opens a device's React Native home module. The setters fill the
 * module key, the product, the unpack and debug flags and an optional extend parameter. getUrl
 * then collects them in a fixed order and has UrlParser append them to the configured scheme
 * prefix followed by rn/startModule.
 */
package com.tellaza.push.dispatch.param;

import app.play.protocol.config.ProtocolConfigManager;
import app.util2.JsonUtils;
import app.util2.UrlParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Start of a device's React Native home page: the url of the rn/startModule action.
 */
public class StartRNHomeModule {
    private String moduleKey;
    private String productId;
    private boolean unpack;
    private boolean debug;
    private StartRNExtendParam extendParam;

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setUnpack(boolean unpack) {
        this.unpack = unpack;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setExtendParam(StartRNExtendParam extendParam) {
        this.extendParam = extendParam;
    }

    /** e.g. lc://rn/startModule?moduleKey=P1&productId=P1&unpack=true&debug=false&extendParam={...} */
    public String getUrl() {
        // A LinkedHashMap keeps insertion order, so the query parameters come out in the order
        // they are put below.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("moduleKey", moduleKey);
        params.put("productId", productId);
        params.put("unpack", String.valueOf(unpack));
        params.put("debug", String.valueOf(debug));
        // The extend parameter goes into the url as JSON; when it was never set, this entry holds
        // null.
        params.put("extendParam", extendParam == null ? null : JsonUtils.toJson(extendParam));
        return UrlParser.appendParams(ProtocolConfigManager.getInstance().protocolScheme.getSchemePrefix() + "rn/startModule", params);
    }
}
