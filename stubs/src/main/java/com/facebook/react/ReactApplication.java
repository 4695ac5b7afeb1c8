// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react;

/**
 * An application (or app part) that owns a ReactNativeHost.
 */
public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
