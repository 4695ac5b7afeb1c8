package common.account.api.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import common.account.api.LoginChecker;
import common.callback.account.AccountCallback;

/**
 * The mine module's account provider (ARouter "/mine/provider/MineProvider"): sign-out, the login
 * check, the web page links, the photo viewer and the app's version information.
 */
public interface ProviderApi extends IProvider {

    /** Signs out here and at the cloud, and opens the login screen. */
    void logoutAndGoToLogin(Context context);

    boolean checkLogin();

    void setLoginChecker(LoginChecker checker);

    /** Forgets the signed-in account's data on this device. */
    void clear();

    /** Signs the session out at the cloud; the callback runs on the main thread. */
    void logout(String loginCode, AccountCallback callBack);

    void getH5PagesLink(AccountCallback callBack);

    /** Opens the photo viewer on the user's photos. */
    void goPhotoReview(String filePath);

    void thirdPartLoginCancel(AccountCallback callBack);

    /** The cloud's newest app version (an AppVersionInfo). */
    void getAppVersionInfo(AccountCallback callBack);
}
