/*
 * Holds the launch parameters of a React Native module as a serializable BundleParams, so they can
 * be carried in an Intent or Bundle; getAppId reports moduleKey as the app id.
 */
package com.lc.lib.rn.dispatch.protocol.param;

import core.platform.lib.rn.dispatch.BundleParams;

import java.io.Serializable;

/**
 * 功能：rn 模块启动参数
 */
public class StartModuleParams implements BundleParams,Serializable {
    public boolean debug = false;
    public String moduleKey;
    public String moduleName;

    public boolean unpack = false;
    public String init;
    public String extendParam;

    @Override
    public String getAppId() {
        // The module key doubles as the app id, so changing it through setModuleKey also changes
        // what getAppId returns.
        return moduleKey;
    }

    public String getExtendParam() {
        return extendParam;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public String getModuleName() {
        return moduleName;
    }

    @Override
    public boolean isUnpack() {
        return unpack;
    }

    public void setExtendParam ( String extendParam ) {
        this.extendParam = extendParam;
    }

    public void setModuleKey ( String moduleKey ) {
        this.moduleKey = moduleKey;
    }

    public void setModuleName ( String moduleName ) {
        this.moduleName = moduleName;
    }
}
