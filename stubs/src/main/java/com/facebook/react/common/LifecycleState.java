// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react.common;

/**
 * The host's lifecycle state that a new React instance starts in.
 */
public enum LifecycleState {
    BEFORE_CREATE
}
