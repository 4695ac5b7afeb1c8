/*
 * Plain serializable holder for a bundle's URL, hash and unpack flag, handed out unchanged through
 * the BundleInfo getters; the fields are public and set directly.
 */
package com.lc.lib.rn.react.bean;

import core.platform.lib.rn.react.BundleInfo;

import java.io.Serializable;

public class BundleJsInfo implements BundleInfo, Serializable {

    public String bundleUrl;
    public String hash;

    public boolean unpack = false;

    @Override
    public String getBundleUrl() {
        return bundleUrl;
    }

    @Override
    public String getHash() {
        return hash;
    }

    @Override
    public boolean isUnpack() {
        return unpack;
    }

}
