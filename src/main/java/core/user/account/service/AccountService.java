package core.user.account.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dh.user.data.UniUserInfo;
import com.tellaza.login.component.data.ServerInfo;

import java.util.List;

import common.callback.account.AccountCallback;

/**
 * The account module's service (an ARouter provider): the signed-in state, its token and the
 * agreement pages shown before sign-in, and the account calls of the login and mine pages. The
 * asynchronous calls answer on the main thread.
 */
public interface AccountService extends IProvider {

    /** Access token of the signed-in account; empty when nobody is signed in. */
    String getAccessToken();

    long getUserId();

    void setLoggedIn(boolean isLoggedIn);

    /** Whether the account may use cloud storage (the cloud service terms are offered then). */
    boolean isCloudStorageEnabled();

    String getCloudServiceUrl();

    /** Opens the privacy declaration page titled {@code title}. */
    void openDeclaration(Context context, String title);

    void openServicePolicy(Context context, String title);

    void openPrivacyPolicy(Context context, String title);

    void openRegistrationAgreement(Context context, String title);

    /** Reports where the app is used; the callback gets the cloud's answer. */
    void reportLocation(double latitude, double longitude, String areaCode, AccountCallback callback);

    /** Forgets the last reported location, so the next start reports it again. */
    void clearLocationCache();

    // sign-in and sign-out

    /** Signs in: account/phone and password (isAccountLogin) or a "token/" name and its token. */
    void loginAsync(String username, String password, double longitude, double latitude, String areaCode,
            boolean isAccountLogin, boolean newUser, AccountCallback callBack);

    /** Signs in again with the saved name and password. */
    void autoLoginAsync(double longitude, double latitude, String areaCode, AccountCallback callBack);

    void phoneCodeLoginAsync(String userName, String code, String areaCode, AccountCallback callBack);

    int facebookLogin(Activity activity, String hash);

    void thirdAccountAuthAsync(Object type, String authCode, AccountCallback callBack);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void logout();

    // verification codes

    void getValidCodeAsync(String type, String account, String usage, String areaCode, AccountCallback callback);

    void checkValidCodeAsync(String type, String account, String usage, String validCode, AccountCallback callback);

    void grantingCredit(String type, String account, String validCode, String areaCode, AccountCallback callBack);

    void getImageValidCode(int width, int height, AccountCallback callBack);

    void checkImageValidCode(String codeId, String code, String usage, AccountCallback callBack);

    void checkGeeTest4(String lotNumber, String captchaOutput, String passToken, String genTime, String captchaId,
            String captchaMetaData, String account, String usage, AccountCallback callBack);

    /** Opens the code screen for the account; the callback (a VerifyCodeCallback) hears the result. */
    void verifyByFragment(Fragment fragment, String accountType, String usage, String account, String areaCode,
            Object callback);

    // account and password

    void register(String type, String account, String validCode, String password, String country, String areaCode,
            AccountCallback callBack);

    void checkUserExist(Object info, AccountCallback callBack);

    /** Resets the password of a UniAccountUniversalInfo (account, code, new password). */
    void forgetPasswordAsync(Object info, AccountCallback callBack);

    void setNewPasswordAsync(String password, String code, String type, String account, AccountCallback callBack);

    void modifyPassword(String oldPassword, String newPassword, AccountCallback callBack);

    void bindEmailOrPhone(String type, String account, String validCode, String areaCode, AccountCallback callback);

    void thirdBindEmailOrPhone(String type, String account, String validCode, String areaCode, Integer merge,
            AccountCallback callback);

    void unbindEmailOrPhoneAsync(String type, String account, String validCode, AccountCallback callback);

    void unbindThirdAccountAsync(String type, String authCode, AccountCallback callback);

    void exchangeEmailOrPhone(String oldType, String oldAccount, String oldCode, String oldAreaCode, String newType,
            String newAccount, String newCode, String newAreaCode, AccountCallback callback);

    void setAlertContent(String account, String type, String alertId, String state, AccountCallback callBack);

    void getLoginQRCode(float width, float height, AccountCallback callBack);

    void QueryLoginQRCode(String loginCode, AccountCallback callBack);

    // countries

    void getCountryList(boolean enableMultiLanguage, AccountCallback callBack);

    void modifyCountry(String countryCode, AccountCallback callback);

    // the signed-in account

    void getUserInfoAsync(AccountCallback callBack);

    UniUserInfo getUserInfo();

    void saveUserInfo(Object userInfo);

    String getHost();

    String getPlainUserName();

    /** 3: the plain user name; 4: "uuid\" and the plain user name. */
    String getUsername(int type);

    String getSavedUserName();

    String getSavedPassword();

    Boolean hasSavedPassword();

    void clearSavedPassword();

    String getDefaultLanguage();

    String getAvatarUrl();

    String getNickName();

    String getEmail();

    String getPhone();

    String getCountryCode();

    String getRoleName();

    boolean isBindingRequired();

    boolean isExperienceProjectEnabled(Context context);

    void checkExperienceProjectEnabled(Context context);

    void saveServerConfig(Object serverInfoList);

    List<ServerInfo> getServerInfoList();

    String getUserRegisterProtocol();

    void openUserRegisterProtocol(Context context, String title);

    String getPrivacyPolicyUrl();

    void onOpenPage(Context context, String from);

    void onClosePage(Context context, String from);

    /** Whether an account is signed in. */
    boolean isLogin();

    /** The MQTT user of the signed-in account. */
    String getMqttUsername();

    /** The MQTT password of the signed-in account. */
    String getMqttPassword();
}
