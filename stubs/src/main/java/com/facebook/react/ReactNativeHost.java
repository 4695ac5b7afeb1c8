// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * Holds an application's ReactInstanceManager, made on first use from the subclass's settings.
 */
public abstract class ReactNativeHost {

    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = createReactInstanceManager();
        }
        return reactInstanceManager;
    }

    public synchronized boolean hasInstance() {
        return reactInstanceManager != null;
    }

    protected ReactInstanceManager createReactInstanceManager() {
        return ReactInstanceManager.builder()
                .setApplication(application)
                .setJSBundleFile(getJSBundleFile())
                .addPackages(getPackages())
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .build();
    }

    protected final Application getApplication() {
        return application;
    }

    /**
     * @return the bundle file to load, or null for none
     */
    protected String getJSBundleFile() {
        return null;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
