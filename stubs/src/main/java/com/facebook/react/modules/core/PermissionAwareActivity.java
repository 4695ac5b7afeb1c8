// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.react.modules.core;

/**
 * A host activity that asks for permissions on React's behalf.
 */
public interface PermissionAwareActivity {

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
