// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A React context: its bridge, the activity it is resumed in, and its JS modules. The only JS
 * module here is the device event emitter, which records each event it is given so that a test
 * can read it with {@link #getEmittedEvents()}.
 */
public class ReactContext extends ContextWrapper {

    private CatalystInstance catalystInstance;
    private WeakReference<Activity> currentActivity;
    private final List<Map.Entry<String, Object>> emittedEvents = new CopyOnWriteArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    emittedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, data));
                }
            };

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        this.catalystInstance = catalystInstance;
    }

    public CatalystInstance getCatalystInstance() {
        return catalystInstance;
    }

    /**
     * @throws IllegalArgumentException for any JS module other than the device event emitter
     */
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return jsInterface.cast(eventEmitter);
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName() + " in this runtime");
    }

    /**
     * @return the events emitted to JS so far, oldest first (name, data)
     */
    public List<Map.Entry<String, Object>> getEmittedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(emittedEvents));
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onHostPause() {
    }

    public void onHostDestroy() {
        currentActivity = null;
    }
}
