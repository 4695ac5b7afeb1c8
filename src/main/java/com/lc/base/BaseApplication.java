/*
 * Sets up application startup: logging and toasts, routing, and per-process initialization. In the
 * main process it registers the activity lifecycle tracker, builds one shared Glide image loader
 * with a default placeholder and runs InitManager with 0. Any child process only runs InitManager
 * with 1.
 */
package com.lc.base;

import app.toast.ToastUtils;
import app.ui.base.ActivityLifecycleTracker;
import app.image.GlideImageLoader;
import app.init.task.InitManager;
import app.flags.DebugFlags;
import app.imageloader.ImageOptions;
import app.log.LogTag;
import app.log.printer.LogPrinter;
import app.fileutil.Logger;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lc.btl.lf.base.LfApplication;

public abstract class BaseApplication extends LfApplication {
    public GlideImageLoader imageLoader;
    @Override
    public void onProcessCreate(boolean isChildProcess, String progressName) {
        if (!isChildProcess) {
            registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
            // A loader assigned earlier is kept and reused rather than replaced.
            if (imageLoader == null) {
                imageLoader = new GlideImageLoader(this);
            }
            ImageOptions defaultOptions = ImageOptions.builder()
                    .setPlaceholderRes(R.drawable.ic_default)
                    .setErrorRes(-1)
                    .setFallbackRes(-1);
            imageLoader.setDefaultOptions(defaultOptions);
            InitManager.getInstance().runInits(this, 0);
        } else {
            InitManager.getInstance().runInits(this, 1);
        }

        Logger.INSTANCE.debug("progressName=%s,isChildProcess=%s", progressName, isChildProcess);

    }

    @Override
    public void initComponents() {
        super.initComponents();
        // ARouter's log and debug modes have to be switched on before ARouter.init, and they are
        // only enabled when DebugFlags.isDebug() is true.
        if (DebugFlags.isDebug()) {
            ARouter.openLog();     // Print log
            ARouter.openDebug();   // Turn on debugging mode
        }

        ARouter.init(this);
    }

    @Override
    public void onCreate() {
        // The log prefix and printer are set before super.onCreate(), so anything logged during
        // base startup already goes through this printer; ToastUtils is initialized only after the
        // base has run.
        LogTag.setPrefix("lc-");
        LogPrinter logPrinter = new LogPrinter(DebugFlags.createLogConfig(getApplicationContext()));
        LogTag.setPrinter(logPrinter);
        super.onCreate();
        ToastUtils.init(this);
    }
}
