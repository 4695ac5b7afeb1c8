package app.rn.core;

import app.rn.bundle.BundleLoader;
import app.rn.bundle.PrefsStore;

/**
 * RN settings: the root of the keys under which bundle paths are kept, and each app's kept path.
 */
public final class RnConfig {

    private static final RnConfig INSTANCE = new RnConfig();

    private RnConfig() {
    }

    public static RnConfig getInstance() {
        return INSTANCE;
    }

    public String getBundleRoot() {
        return "rn_bundle";
    }

    /**
     * @return the main.jsbundle kept for the app, or "" when none is
     */
    public String getAppBundlePath(String appId) {
        return PrefsStore.getString(getBundleRoot() + "/" + appId, BundleLoader.getContext());
    }
}
