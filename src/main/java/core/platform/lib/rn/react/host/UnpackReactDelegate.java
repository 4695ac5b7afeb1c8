package core.platform.lib.rn.react.host;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactNativeHost;

/**
 * Runs a split-bundle page inside a fragment, on the shared host.
 */
public class UnpackReactDelegate extends ReactDelegate {

    public UnpackReactDelegate(Activity activity, ReactNativeHost reactNativeHost, String appKey, Bundle launchOptions) {
        super(activity, reactNativeHost, appKey, launchOptions);
    }
}
