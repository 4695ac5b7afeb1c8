/*
 * App init task for module lchttp, whose isEnabled defers to the base class. doInit calls
 * loadThings on the loader that the ThingModelManager singleton returns from getThingsLoader, and
 * returns true once that call returns.
 */
package app.iot.startup;

import android.app.Application;

import app.init.task.AbstractInitTask;

import com.lc.lib.http.iot.manager.ThingModelManager;

@com.lc.annotation.AppInit(module = "lchttp")
public class IotStartupTask extends AbstractInitTask {

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    @Override
    public boolean doInit(Application context) {
        ThingModelManager.getInstance()
                .getThingsLoader("")
                .loadThings();
        return true;
    }

}
