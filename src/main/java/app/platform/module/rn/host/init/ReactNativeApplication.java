/*
 * Init task that stores the Application, initializes the bundle loader and SoLoader, and reports
 * success. It also implements ReactApplication but supplies no host.
 */
package app.platform.module.rn.host.init;

import android.app.Application;

import app.util2.Logger;
import app.rn.bundle.BundleLoader;
import app.init.task.AbstractInitTask;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.soloader.SoLoader;

@com.lc.annotation.AppInit(module = "librn")
public class ReactNativeApplication extends AbstractInitTask implements ReactApplication {

    public static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public boolean doInit(Application app) {
        // Stored first so that getApplication already returns it while the later init steps run.
        application = app;
        BundleLoader.init(app);
        Logger.of("lc-").error("RectNativeInit---->doInit");
        // SoLoader must be initialized before React Native's native libraries can be loaded.
        SoLoader.init(app, false);
        return true;
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public int[] getThreadIds() {
        return new int[]{0};
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return null;
    }


}
