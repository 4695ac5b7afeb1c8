/*
 * Runs the same split-bundle activity delegate as its parent, but on the developer-support host.
 */
package core.platform.lib.rn.react.host;

import android.app.Activity;

import com.facebook.react.ReactNativeHost;

/**
 * Runs the debug split-bundle page on the debug host.
 */
public class DebugActivityDelegate extends UnpackActivityDelegate {

    public DebugActivityDelegate(Activity activity, String mainComponentName) {
        super(activity, mainComponentName);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Goes through DebugReactHostProvider, so every debug page shares one lazily built host.
        return DebugReactHostProvider.getHost().getReactNativeHost();
    }
}
