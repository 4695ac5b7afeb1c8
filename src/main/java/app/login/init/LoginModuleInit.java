/*
 * Registers an app-init task that logs and then starts the country-list request, reporting success
 * at once; the outcome reaches only FetchCountriesCallback, which fills the country helper.
 */
package app.login.init;

import android.app.Application;
import android.util.Log;

import app.fileutil.Logger;
import app.init.task.AbstractInitTask;
import app.account.AccountManager;

@com.lc.annotation.AppInit(module = "ImouLoginModule")
public final class LoginModuleInit extends AbstractInitTask {

    @Override
    public boolean doInit(Application app) {
        Log.e("ImouLoginApplication", "doInit");

        fetchCountries();
        return true;
    }

    public final void fetchCountries() {
        Logger.log("18047", "getFromServer");
        AccountManager.getInstance().getCountryList(true, new FetchCountriesCallback());
    }
}
