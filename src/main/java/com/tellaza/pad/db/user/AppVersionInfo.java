package com.tellaza.pad.db.user;

import java.io.Serializable;

/**
 * The cloud's newest app version: its name, what it brings, where its package is, and whether
 * this app may (upgrade) or must (forcedUpgrade) update to it.
 */
public class AppVersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum UpgradeStatus {
        noUpgrade, upgrade, forcedUpgrade
    }

    private String version;
    private String description;
    private String apkUrl;
    private String upgradeStatus = UpgradeStatus.noUpgrade.name();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(String upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }
}
