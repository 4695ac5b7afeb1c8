package app.account;

import com.alibaba.android.arouter.launcher.ARouter;

import common.account.api.provider.ProviderApi;
import common.callback.account.AccountCallback;
import lib.account.api.LoginChecker;

/**
 * The app's common services behind the account facade: the back handler of the page on show, the
 * web page links, the app's version information and the policy page addresses.
 */
public final class CommonService {

    static final CommonService INSTANCE = new CommonService();

    private LoginChecker backHandler;

    private CommonService() {
    }

    /** The page that handles back presses first (the mine pages set it). */
    public void setBackHandler(LoginChecker handler) {
        backHandler = handler;
    }

    public LoginChecker getBackHandler() {
        return backHandler;
    }

    /** The web page links ({@code List<CommonWebUrlInfo>}). */
    public void getWebUrlList(AccountCallback callback) {
        AccountManager.getInstance().getCommonWebUrls(callback);
    }

    public void getCommonWebUrls(AccountCallback callback) {
        AccountManager.getInstance().getCommonWebUrls(callback);
    }

    /** The cloud's newest app version, from the mine module. */
    public void getAppVersionInfo(AccountCallback callback) {
        ARouter.getInstance().navigation(ProviderApi.class).getAppVersionInfo(callback);
    }

    public String getPrivacyPolicyUrl() {
        return AccountManager.getService().getPrivacyPolicyUrl();
    }

    public String getServicePolicyUrl() {
        return AccountManager.getService().getUserRegisterProtocol();
    }
}
