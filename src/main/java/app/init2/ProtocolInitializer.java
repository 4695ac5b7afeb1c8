/*
 * Startup task registered for the "libdispatch" module; it loads protocols through the
 * ProtocolManager singleton and returns false.
 */
package app.init2;

import android.app.Application;

import app.init.task.AbstractInitTask;

@com.lc.annotation.AppInit(module = "libdispatch")
public class ProtocolInitializer extends AbstractInitTask {

    @Override
    public boolean doInit(Application application) {
        ProtocolManager.getInstance().init(application);
        return false;
    }
}
