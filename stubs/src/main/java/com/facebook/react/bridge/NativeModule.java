// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react.bridge;

/**
 * A native module reachable from JS under its name.
 */
public interface NativeModule {

    String getName();
}
