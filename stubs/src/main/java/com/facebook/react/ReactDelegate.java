// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Runs one React app in a root view on a host's instance manager and passes the host's
 * lifecycle to it.
 */
public class ReactDelegate {

    private final Activity activity;
    private final ReactNativeHost reactNativeHost;
    private final String mainComponentName;
    private final Bundle launchOptions;
    private ReactRootView reactRootView;

    public ReactDelegate(Activity activity, ReactNativeHost reactNativeHost, String appKey, Bundle launchOptions) {
        this.activity = activity;
        this.reactNativeHost = reactNativeHost;
        this.mainComponentName = appKey;
        this.launchOptions = launchOptions;
    }

    public void loadApp() {
        loadApp(mainComponentName);
    }

    public void loadApp(String appKey) {
        if (reactRootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        reactRootView = createRootView();
        reactRootView.startReactApplication(getReactInstanceManager(), appKey, launchOptions);
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(activity);
    }

    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactNativeHost.getReactInstanceManager();
    }

    public void onHostResume() {
        if (reactNativeHost.hasInstance()) {
            if (activity instanceof DefaultHardwareBackBtnHandler) {
                getReactInstanceManager().onHostResume(activity, (DefaultHardwareBackBtnHandler) activity);
            } else {
                getReactInstanceManager().onHostResume(activity);
            }
        }
    }

    public void onHostPause() {
        if (reactNativeHost.hasInstance()) {
            getReactInstanceManager().onHostPause(activity);
        }
    }

    public void onHostDestroy() {
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        if (reactNativeHost.hasInstance()) {
            getReactInstanceManager().onHostDestroy(activity);
        }
    }

    /**
     * @return true when React took the back press
     */
    public boolean onBackPressed() {
        if (reactNativeHost.hasInstance()) {
            getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }
}
