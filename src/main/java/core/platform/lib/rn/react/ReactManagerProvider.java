package core.platform.lib.rn.react;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;

import app.platform.module.rn.core.RnEventManager;
import app.rn.core.debug.DevModeChecker;

/**
 * Makes the React instance of a full-bundle container: its bundle file and packages, started in
 * its activity. Each instance is known to RnEventManager, so native events reach the page.
 */
public final class ReactManagerProvider {

    private static final ReactManagerProvider INSTANCE = new ReactManagerProvider();

    private ReactManagerProvider() {
    }

    public static ReactManagerProvider getInstance() {
        return INSTANCE;
    }

    public ReactInstanceManager create(ResultActivity container) {
        Activity activity = container.getActivity();
        ReactInstanceManager manager = ReactInstanceManager.builder()
                .setApplication(activity.getApplication())
                .setCurrentActivity(activity)
                .setJSBundleFile(container.getBundlePath())
                .addPackages(container.getReactPackages())
                .setUseDeveloperSupport(DevModeChecker.isEnabled())
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .build();
        RnEventManager.getInstance().register(manager);
        return manager;
    }
}
