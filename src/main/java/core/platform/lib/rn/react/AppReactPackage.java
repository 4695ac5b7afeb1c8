/*
 * Supplies React Native with the app's own native modules: one new DHBridgeNative bridge for each
 * React context, and no custom view managers.
 */
package core.platform.lib.rn.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.lc.lib.rn.react.DHBridgeNative;

import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules for React Native pages: the JS-to-native bridge.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // singletonList yields an immutable one-element list holding a bridge built for this
        // context.
        return Collections.<NativeModule>singletonList(new DHBridgeNative(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
