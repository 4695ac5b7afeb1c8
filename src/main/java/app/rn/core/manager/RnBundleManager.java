package app.rn.core.manager;

import java.util.HashMap;
import java.util.Map;

import app.rn.bundle.BundleLoader;
import core.platform.lib.rn.react.host.ReactHostProvider;
import core.platform.lib.rn.react.host.ScriptLoader;

/**
 * The split (unpack) bundles by app id. A bundle is loaded into the shared host at once when that
 * host is running; else it is loaded when its page opens.
 */
public final class RnBundleManager {

    private static final RnBundleManager INSTANCE = new RnBundleManager();

    private final Map<String, String> bundles = new HashMap<>();

    private RnBundleManager() {
    }

    public static RnBundleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void unpack(String appId, String bundlePath) {
        bundles.put(appId, bundlePath);
        if (ReactHostProvider.isInitialized()) {
            ScriptLoader.loadScript(BundleLoader.getContext(),
                    ScriptLoader.getCatalystInstance(ReactHostProvider.getHost().getReactNativeHost()),
                    appId, bundlePath, false);
        }
    }

    /**
     * @return the split bundle kept for the app, or null
     */
    public synchronized String getBundlePath(String appId) {
        return bundles.get(appId);
    }
}
