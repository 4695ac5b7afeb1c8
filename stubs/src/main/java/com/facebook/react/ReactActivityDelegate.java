// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.modules.core.PermissionListener;

/**
 * Runs a React app as the content of an activity, which forwards its lifecycle, key, result and
 * permission calls here. The host comes from the application ({@link ReactApplication}) unless a
 * subclass gives another.
 */
public class ReactActivityDelegate {

    private final Activity activity;
    private final String mainComponentName;
    private ReactDelegate reactDelegate;
    private PermissionListener permissionListener;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    /**
     * @return the properties given to the app at launch; none by default
     */
    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    /**
     * Starts the app named by {@link #getMainComponentName()}, when there is one.
     */
    protected void onCreate(Bundle savedInstanceState) {
        String name = getMainComponentName();
        reactDelegate = new ReactDelegate(activity, getReactNativeHost(), name, getLaunchOptions());
        if (name != null) {
            loadApp(name);
        }
    }

    protected void loadApp(String appKey) {
        reactDelegate.loadApp(appKey);
        activity.setContentView(reactDelegate.getReactRootView());
    }

    protected void onResume() {
        if (reactDelegate != null) {
            reactDelegate.onHostResume();
        }
    }

    protected void onPause() {
        if (reactDelegate != null) {
            reactDelegate.onHostPause();
        }
    }

    protected void onDestroy() {
        if (reactDelegate != null) {
            reactDelegate.onHostDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The menu key opens the developer menu when the host uses developer support.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && getReactNativeHost().hasInstance()
                && getReactNativeHost().getUseDeveloperSupport()) {
            getReactInstanceManager().showDevOptionsDialog();
            return true;
        }
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * @return true when React took the back press
     */
    public boolean onBackPressed() {
        return reactDelegate != null && reactDelegate.onBackPressed();
    }

    /**
     * @return true when React took the intent; no JS here wants it, so false
     */
    public boolean onNewIntent(Intent intent) {
        return false;
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        permissionListener = listener;
        activity.requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener = permissionListener;
        if (listener != null && listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }
}
