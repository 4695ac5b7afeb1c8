package core.platform.lib.rn.dispatch;

import app.platform.module.rn.host.RnAppInfo;

/**
 * Action parameters that name an RN app (its id and bundle kind).
 */
public interface BundleParams extends RnAppInfo {
}
