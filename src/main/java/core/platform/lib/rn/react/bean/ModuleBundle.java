/*
 * Presents a module key to the RN host module as an RnAppInfo whose unpack flag can be set after
 * construction.
 */
package core.platform.lib.rn.react.bean;

import app.platform.module.rn.host.RnAppInfo;

/**
 * An RN app named by its module key.
 */
public class ModuleBundle implements RnAppInfo {

    private final String moduleKey;
    private boolean unpack;

    public ModuleBundle(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    @Override
    public String getAppId() {
        return moduleKey;
    }

    @Override
    public boolean isUnpack() {
        // False until setUnpack(true) is called; the module key is returned unchanged as the app
        // id.
        return unpack;
    }

    public void setUnpack(boolean unpack) {
        this.unpack = unpack;
    }
}
