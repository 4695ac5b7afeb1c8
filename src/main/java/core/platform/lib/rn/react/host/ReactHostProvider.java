/*
 * Keeps a SharedReactHost per provider. The static getHost lazily builds the release one without
 * developer support, and the package-private constructor also serves the debug provider. init
 * registers that host's instance manager with RnEventManager. It then calls back at once when a
 * React context exists, or else listens for one, starting its creation when nothing has yet.
 */
package core.platform.lib.rn.react.host;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

import app.context.AppContext;
import app.platform.module.rn.core.RnEventManager;
import core.platform.lib.rn.react.callback.InitCallback;

/**
 * The process-wide React host of the split-bundle pages.
 */
public class ReactHostProvider {

    /**
     * The release provider stays null until getHost or init runs, which isInitialized treats as
     * not ready.
     */
    private static ReactHostProvider host;

    private final SharedReactHost reactNativeHost;

    ReactHostProvider(boolean developerSupport) {
        Application application = AppContext.getApplication();
        reactNativeHost = new SharedReactHost(application, developerSupport);
    }

    public static synchronized ReactHostProvider getHost() {
        if (host == null) {
            host = new ReactHostProvider(false);
        }
        return host;
    }

    /**
     * @return true once the shared React context is ready
     */
    public static synchronized boolean isInitialized() {
        return host != null && host.isReady();
    }

    /**
     * Starts the shared React context; the callback runs once it is ready (at once when it is).
     */
    public static void init(final InitCallback callback) {
        getHost().start(callback);
    }

    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    public List<ReactPackage> getPackages() {
        return reactNativeHost.packages();
    }

    boolean isReady() {
        return reactNativeHost.hasInstance()
                && reactNativeHost.getReactInstanceManager().getCurrentReactContext() != null;
    }

    void start(final InitCallback callback) {
        ReactInstanceManager manager = reactNativeHost.getReactInstanceManager();
        RnEventManager.getInstance().register(manager);
        // The listener below only hears initializations that come later, so an existing context is
        // answered here.
        if (manager.getCurrentReactContext() != null) {
            callback.onInitialized();
            return;
        }
        manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            // Keeps the callback to one call, since the listener is never removed and also hears
            // later context re-creations.
            private boolean told;

            @Override
            public void onReactContextInitialized(ReactContext context) {
                if (!told) {
                    told = true;
                    callback.onInitialized();
                }
            }
        });
        // Skips starting when another caller, such as ScriptLoader.getCatalystInstance, already
        // began creating the context; the listener still hears it finish.
        if (!manager.hasStartedCreatingInitialContext()) {
            manager.createReactContextInBackground();
        }
    }
}
