// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react.uimanager;

/**
 * A native view type offered to JS; the stand-in renders no JS views, so only the name is kept.
 */
public abstract class ViewManager {

    public abstract String getName();
}
