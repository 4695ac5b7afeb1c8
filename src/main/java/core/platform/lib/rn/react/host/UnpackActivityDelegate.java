/*
 * Adapts ReactActivityDelegate to split-bundle pages, which run on the release shared host rather
 * than one of their own. Launch options come from setLaunchOptions, and the component name falls
 * back to the activity when the constructor got none. The lifecycle overrides only pass through to
 * the parent.
 */
package core.platform.lib.rn.react.host;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.lc.lib.rn.react.unpack.AsyncReactActivity;
import com.lc.lib.rn.react.unpack.AsyncReactDebugActivity;

/**
 * Runs a split-bundle page on the shared host. The page's name is known only once the activity
 * has read its intent, after this delegate is made, so it is asked again when the page starts.
 */
public class UnpackActivityDelegate extends ReactActivityDelegate {

    private final Activity activity;
    /**
     * Null until setLaunchOptions is called, and the parent then starts the page with no launch
     * options.
     */
    private Bundle launchOptions;

    public UnpackActivityDelegate(Activity activity, String mainComponentName) {
        super(activity, mainComponentName);
        this.activity = activity;
    }

    public void setLaunchOptions(Bundle launchOptions) {
        this.launchOptions = launchOptions;
    }

    @Override
    protected Bundle getLaunchOptions() {
        return launchOptions;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return ReactHostProvider.getHost().getReactNativeHost();
    }

    @Override
    public String getMainComponentName() {
        // A name given to the constructor wins. The activity is asked only when that name is null,
        // and any other activity type leaves it null.
        String name = super.getMainComponentName();
        if (name == null && activity instanceof AsyncReactActivity) {
            name = ((AsyncReactActivity) activity).getMainComponentName();
        } else if (name == null && activity instanceof AsyncReactDebugActivity) {
            name = ((AsyncReactDebugActivity) activity).getMainComponentName();
        }
        return name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
