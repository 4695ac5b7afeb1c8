/*
 * Serializable BundleParams for fetching a framework JS bundle, identified by bundleJsId, which
 * getAppId returns.
 */
package com.lc.lib.rn.dispatch.protocol.param;

import core.platform.lib.rn.dispatch.BundleParams;

import java.io.Serializable;

/**
 * 功能：业务拉取框架JS 入参
 */
public class SyncBundleJsParams implements BundleParams,Serializable {

    public boolean isMiniApp = false;
    public String bundleJsId;
    public boolean unpack = false;

    @Override
    public String getAppId() {
        return bundleJsId;
    }

    @Override
    public boolean isUnpack() {
        return unpack;
    }

    public String getModuleName ( ) {
        // No module name applies to this request, so an empty string is returned rather than null.
        return "";
    }
}
