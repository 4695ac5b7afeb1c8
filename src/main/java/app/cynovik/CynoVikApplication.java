/*
 * Init task, registered through the AppInit annotation for the network module, that on doInit
 * logs, asks the ThingModelManager singleton for a things loader and loads its things, then
 * initializes LogTag with a new LogConfig.
 */
package app.cynovik;

import android.app.Application;

import app.fileutil.Logger;
import app.init.task.AbstractInitTask;
import app.log.LogTag;
import app.log.config.LogConfig;

import com.lc.lib.http.iot.manager.ThingModelManager;

@com.lc.annotation.AppInit(module = "LCNetWorkModule")
public final class CynoVikApplication extends AbstractInitTask {

    @Override
    public boolean doInit(Application application) {
        Logger.info("LCNetApplication", "doInit");
        // The loader load runs before LogTag.init, so anything logged through LogTag during
        // loading happens before this configuration is applied.
        ThingModelManager.getInstance().getThingsLoader("").loadThings();

        LogTag.init(new LogConfig(false));
        return true;
    }

    @Override
    public boolean isEnabled() {
        // Always reports the task as disabled; what the init framework then does with doInit is
        // decided outside this class.
        return false;
    }
}
