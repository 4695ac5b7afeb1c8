package com.lc.btl.lf.base;

import android.app.Application;

import app.utils.MainThreadUtils;

/**
 * Application base: sets up the shared components, then tells the subclass which process started.
 */
public abstract class LfApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
        onProcessCreate(MainThreadUtils.isOtherProcess(this), MainThreadUtils.getProcessName(this));
    }

    /**
     * Sets up components every process needs (routing, for example). Runs before onProcessCreate.
     */
    public void initComponents() {
    }

    /**
     * @param isChildProcess true in any process other than the app's main one
     * @param processName    name of the running process
     */
    public abstract void onProcessCreate(boolean isChildProcess, String processName);
}
