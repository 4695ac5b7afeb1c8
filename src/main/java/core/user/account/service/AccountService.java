package core.user.account.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import common.callback.account.AccountCallback;

/**
 * The account module's service (an ARouter provider): the signed-in state, its token and the
 * agreement pages shown before sign-in.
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
}
