// Stand-in for the React Native runtime (native JS engine, not loadable on the JVM): only the members this app calls.
package com.facebook.soloader;

import android.content.Context;

/**
 * Native library loader. The stand-in runtime has no native libraries, so there is nothing to set up.
 */
public final class SoLoader {

    private SoLoader() {
    }

    public static void init(Context context, boolean nativeExopackage) {
    }
}
