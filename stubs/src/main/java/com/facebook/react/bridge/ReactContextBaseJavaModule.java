// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react.bridge;

import android.app.Activity;

/**
 * A native module bound to the React context it was made for.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    /**
     * @return the activity the React host is resumed in, or null
     */
    protected final Activity getCurrentActivity() {
        return reactApplicationContext == null ? null : reactApplicationContext.getCurrentActivity();
    }
}
