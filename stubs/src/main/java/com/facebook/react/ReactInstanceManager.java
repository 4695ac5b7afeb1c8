// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns one React context: made on the first {@link #createReactContextInBackground()} (or the
 * first root view started on it), with the packages' native modules and the JS bundle file
 * recorded as loaded. No JS engine runs, so the context is ready at once, on the calling thread,
 * and a back press goes straight to the host's default handling.
 */
public class ReactInstanceManager {

    /**
     * Hears when the React context is ready.
     */
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Context applicationContext;
    private final String jsBundleFile;
    private final List<ReactPackage> packages;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> attachedRootViews = new ArrayList<>();
    private volatile ReactContext currentReactContext;
    private boolean startedCreatingContext;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonHandler;
    private boolean inBackPress;

    ReactInstanceManager(Context applicationContext, Activity currentActivity, String jsBundleFile,
                         List<ReactPackage> packages) {
        this.applicationContext = applicationContext;
        this.currentActivity = currentActivity;
        this.jsBundleFile = jsBundleFile;
        this.packages = Collections.unmodifiableList(new ArrayList<>(packages));
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public boolean hasStartedCreatingInitialContext() {
        return startedCreatingContext;
    }

    /**
     * Makes the React context once: native modules from every package, the bundle file loaded,
     * then the listeners and the attached root views are told.
     */
    public void createReactContextInBackground() {
        if (startedCreatingContext) {
            return;
        }
        startedCreatingContext = true;
        ReactApplicationContext context = new ReactApplicationContext(applicationContext);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        CatalystInstance catalystInstance = new CatalystInstance(modules);
        context.initializeWithInstance(catalystInstance);
        if (jsBundleFile != null) {
            catalystInstance.loadScriptFromFile(jsBundleFile, jsBundleFile, false);
        }
        if (currentActivity != null) {
            context.onHostResume(currentActivity);
        }
        currentReactContext = context;
        for (ReactRootView rootView : new ArrayList<>(attachedRootViews)) {
            rootView.onAttachedToReactInstance(context);
        }
        for (ReactInstanceEventListener listener : listeners) {
            listener.onReactContextInitialized(context);
        }
    }

    void attachRootView(ReactRootView rootView) {
        if (!attachedRootViews.contains(rootView)) {
            attachedRootViews.add(rootView);
        }
        if (currentReactContext != null) {
            rootView.onAttachedToReactInstance(currentReactContext);
        } else {
            createReactContextInBackground();
        }
    }

    void detachRootView(ReactRootView rootView) {
        attachedRootViews.remove(rootView);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        defaultBackButtonHandler = defaultBackButtonImpl;
        onHostResume(activity);
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        ReactContext context = currentReactContext;
        if (context != null) {
            context.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (activity != currentActivity) {
            return;
        }
        defaultBackButtonHandler = null;
        ReactContext context = currentReactContext;
        if (context != null) {
            context.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity != currentActivity) {
            return;
        }
        currentActivity = null;
        defaultBackButtonHandler = null;
        ReactContext context = currentReactContext;
        if (context != null) {
            context.onHostDestroy();
        }
    }

    /**
     * With no JS to take the press, the resumed host's default back handling runs. A call made
     * again from inside that handling is ignored.
     */
    public void onBackPressed() {
        DefaultHardwareBackBtnHandler handler = defaultBackButtonHandler;
        if (handler == null || inBackPress) {
            return;
        }
        inBackPress = true;
        try {
            handler.invokeDefaultOnBackPressed();
        } finally {
            inBackPress = false;
        }
    }

    /**
     * The developer menu needs the packager, which does not run here; nothing is shown.
     */
    public void showDevOptionsDialog() {
    }

    /**
     * No native module here listens for activity results, so there is nothing to pass them to.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
