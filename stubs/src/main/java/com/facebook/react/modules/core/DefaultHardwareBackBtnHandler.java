// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react.modules.core;

/**
 * Runs the host's own back handling when React does not take the back press.
 */
public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
