// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react.bridge;

/**
 * The answer to a JS call of a native method.
 */
public interface Promise {

    void resolve(Object value);
}
