/*
 * Serializable record that ties a module key to a bundle path and a usage count. Records are
 * ordered by that count so that lists of them can be sorted. Whether a record is usable is worked
 * out fresh from the downloaded-bundle state rather than stored.
 */
package com.lc.lib.rn.react.bean;

import androidx.annotation.Keep;

import app.rn.bundle.BundleLoader;
import core.platform.lib.rn.react.bean.ModuleBundle;

import java.io.Serializable;

@Keep
public class UnpackPreloadCache implements Serializable, Comparable<UnpackPreloadCache> {
    private String bundlePath;
    private String moduleKey;
    private int count = 1;

    public String getBundlePath() {
        return this.bundlePath;
    }

    public int getCount() {
        return this.count;
    }

    public String getModuleKey() {
        return this.moduleKey;
    }

    /**
     * Checked on every call. A ModuleBundle built from moduleKey and flagged as unpacked is passed
     * to BundleLoader.hasDownloadedBundle. bundlePath and count play no part in the answer.
     */
    public boolean isEnable() {
        ModuleBundle bundleInfo = new ModuleBundle(this.moduleKey);
        bundleInfo.setUnpack(true);
        return BundleLoader.hasDownloadedBundle(bundleInfo);
    }

    public void setBundlePath(String value) {
        this.bundlePath = value;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public void setModuleKey(String value) {
        this.moduleKey = value;
    }

    /**
     * Sorts ascending by count, and equal counts give 0. A null argument returns -1, which places
     * this record ahead of the null.
     */
    @Override
    public int compareTo(UnpackPreloadCache otherCache) {
        if (otherCache == null) {
            return -1;
        }
        return Integer.compare(count, otherCache.count);
    }
}
