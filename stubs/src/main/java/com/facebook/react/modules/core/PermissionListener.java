// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react.modules.core;

/**
 * Hears the result of a permission request made for React.
 *
 * @see PermissionAwareActivity
 */
public interface PermissionListener {

    /**
     * @return true when done, so the listener is dropped
     */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
