package core.platform.lib.rn.react.host;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

import core.platform.lib.rn.react.AppReactPackage;

/**
 * The React host that split-bundle pages share: the same packages as the full-bundle containers,
 * no bundle of its own; business bundles are loaded into it by ScriptLoader.
 */
class SharedReactHost extends ReactNativeHost {

    private final boolean developerSupport;
    private final List<ReactPackage> packages;

    SharedReactHost(Application application, boolean developerSupport) {
        super(application);
        this.developerSupport = developerSupport;
        // the list of RNBaseActivity / RNBaseFragment, in their order
        List<ReactPackage> list = new ArrayList<>();
        list.add(new MainReactPackage());
        list.add(new com.swmansion.gesturehandler.react.RNGestureHandlerPackage());
        list.add(new com.th3rdwave.safeareacontext.SafeAreaContextPackage());
        list.add(new com.swmansion.reanimated.ReanimatedPackage());
        list.add(new org.reactnative.maskedview.RNCMaskedViewPackage());
        list.add(new AppReactPackage());
        list.add(new com.swmansion.rnscreens.RNScreensPackage());
        this.packages = list;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return developerSupport;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return packages;
    }

    List<ReactPackage> packages() {
        return new ArrayList<>(packages);
    }
}
