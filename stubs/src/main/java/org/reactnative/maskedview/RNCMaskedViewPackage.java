// Stand-in for @react-native-community/masked-view, a React Native library (native code, not loadable on the JVM): only the members this app calls.
package org.reactnative.maskedview;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The library's React package. Its modules and views are native, so the stand-in offers none.
 */
public class RNCMaskedViewPackage implements ReactPackage {

    public RNCMaskedViewPackage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
