// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react.modules.core;

/**
 * Holds the JS module that native code emits device events through
 * ({@code reactContext.getJSModule(RCTDeviceEventEmitter.class).emit(name, data)}).
 */
public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
