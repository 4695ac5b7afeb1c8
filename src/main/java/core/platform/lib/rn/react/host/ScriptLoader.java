package core.platform.lib.rn.react.host;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import app.platform.module.rn.core.RnEventManager;

/**
 * Loads business bundles into a shared React instance, once per module key and bundle file.
 */
public class ScriptLoader {

    private static final Map<CatalystInstance, Map<String, String>> loaded = new WeakHashMap<>();
    private static final Map<ReactContext, String> attached = new WeakHashMap<>();

    /**
     * @return the host's bridge, its React context started first when needed
     */
    public static CatalystInstance getCatalystInstance(ReactNativeHost host) {
        ReactInstanceManager manager = host.getReactInstanceManager();
        RnEventManager.getInstance().register(manager);
        if (manager.getCurrentReactContext() == null && !manager.hasStartedCreatingInitialContext()) {
            manager.createReactContextInBackground();
        }
        ReactContext context = manager.getCurrentReactContext();
        if (context == null) {
            throw new IllegalStateException("React context not ready");
        }
        return context.getCatalystInstance();
    }

    public static synchronized void loadScript(Context context, CatalystInstance instance, String moduleKey,
                                               String path, boolean loadSync) {
        Map<String, String> modules = loaded.get(instance);
        if (modules == null) {
            modules = new HashMap<>();
            loaded.put(instance, modules);
        }
        if (path == null || path.equals(modules.get(moduleKey))) {
            return;
        }
        instance.loadScriptFromFile(path, path, loadSync);
        modules.put(moduleKey, path);
    }

    /**
     * Links the bundle to the context the page renders in (its assets are found beside it).
     */
    public static synchronized void attachBundle(ReactContext context, String path) {
        if (context != null) {
            attached.put(context, path);
        }
    }

    /**
     * @return the bundle last attached to the context, or null
     */
    public static synchronized String getAttachedBundle(ReactContext context) {
        return attached.get(context);
    }
}
