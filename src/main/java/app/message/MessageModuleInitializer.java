/*
 * Init task for the message module: it logs at error level, initializes the shared
 * HomeDeviceRepository singleton and always reports success.
 */
package app.message;

import android.app.Application;
import android.util.Log;

import app.home.device.HomeDeviceRepository;
import app.init.task.AbstractInitTask;

@com.lc.annotation.AppInit(module = "MessageModule")
public final class MessageModuleInitializer extends AbstractInitTask {
    @Override
    public boolean doInit(final Application application) {
        Log.e("MessageApplication", "doInit");
        HomeDeviceRepository.Companion.getInstance().init();
        return true;
    }
}
