/*
 * Runs a CaptchaView and sends its result to the account service for checking. The constructor
 * creates the view, keeps the caller's Callback2 and installs a listener tagged with the usage.
 * startVerify records the account and starts the captcha. When the captcha succeeds, the JSON
 * fields are parsed and passed to AccountManager.verifyGeetest together with the account and
 * usage, and the server's answer is reported to Callback2. When the captcha fails, Callback2 is
 * told at once.
 */
package app.login.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import app.log.LogHelper;

import common.callback.account.AccountCallback;
import app.account.AccountManager;

import com.dh.user.data.UniAccountUniversalInfo;

import org.json.JSONObject;

/**
 * Runs the GeeTest captcha and verifies its result with the account service.
 */
public final class GeetestHelper {
    public CaptchaView captchaView;
    public Callback2 callback;
    /**
     * Defaults to the Login name, but the constructor always replaces it through initCaptcha with
     * the usage it is given.
     */
    public String usage = UniAccountUniversalInfo.Usage.Login.name();
    public String account;

    public GeetestHelper(Context context, UniAccountUniversalInfo.Usage usage, Callback2 callback) {
        captchaView = CaptchaView.create(context);
        CaptchaView captchaView = this.captchaView;
        if (captchaView != null) {
            captchaView.init();
        }
        this.callback = callback;

        // Installing the listener here means startVerify can be called as soon as the object
        // exists.
        initCaptcha(usage);
    }

    public final void onConfigurationChanged(Configuration newConfig) {
        if (captchaView != null) {
            CaptchaView captchaView = this.captchaView;
            captchaView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The account has to be stored before verify, because the success listener reads it through
     * getAccount only when the captcha result arrives.
     */
    public final void startVerify(String account) {
        if (captchaView != null) {
            this.account = account;
            CaptchaView captchaView = this.captchaView;
            captchaView.verify();
        }
    }

    /**
     * After this the view's context is null, so its init can no longer rebuild the captcha helper.
     */
    public final void release() {
        if (captchaView != null) {
            CaptchaView captchaView = this.captchaView;
            captchaView.release();
        }
    }

    public final Callback2 getCallback() {
        return callback;
    }

    public final String getUsage() {
        return usage;
    }

    public final String getAccount() {
        return account;
    }

    /**
     * Returns without setting usage or a listener when no view exists.
     */
    public final void initCaptcha(UniAccountUniversalInfo.Usage usage) {
        if (captchaView == null) {
            return;
        }
        setUsage(usage.name());
        CaptchaView captchaView = this.captchaView;
        captchaView.setListener(new CaptchaView.Listener() {
            @Override
            public void onSuccess(String result) {
                LogHelper.debug("CommonGT3GeetestHelper", "checkGeeTestValid" + result);
                // Every field starts empty, so an empty result or a parse failure still leads to a
                // verifyGeetest call with empty strings. optString also returns an empty string
                // for a missing key.
                String lot_number = "";
                String captcha_id = "";
                String captcha_output = "";
                String gen_time = "";
                String pass_token = "";
                JSONObject jsonObject = null;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject = new JSONObject(result);
                        lot_number = jsonObject.optString("lot_number");
                        pass_token = jsonObject.optString("pass_token");
                        gen_time = jsonObject.optString("gen_time");
                        captcha_id = jsonObject.optString("captcha_id");
                        captcha_output = jsonObject.optString("captcha_output");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogHelper.debug("CommonGT3GeetestHelper", "cetGeeTestValid" + jsonObject);
                AccountManager.getInstance().verifyGeetest(
                    lot_number,
                    captcha_output,
                    pass_token,
                    gen_time,
                    captcha_id,
                    "",
                    getAccount(),
                    getUsage(),
                    new AccountCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            // Any exception, a business or a network one, reports failure.
                            Callback2 callback2 = getCallback();
                            if (callback2 != null) {
                                callback2.onFailure();
                            }

                        }

                        @Override
                        public void onSuccess(Object response) {
                            // The response object is not inspected: any success callback from the
                            // account service counts as a pass.
                            Callback2 callback2 = getCallback();
                            if (callback2 != null) {
                                callback2.onSuccess();
                            }
                        }

                    });
            }

            @Override
            public void onFailure() {
                // A captcha failure goes straight to the caller, with no server call.
                Callback2 callback2 = getCallback();
                if (callback2 != null) {
                    callback2.onFailure();
                }
            }
        });
    }

    public final void setUsage(String usage) {
        this.usage = usage;
    }

    public interface Callback2 {
        void onSuccess();
        void onFailure();
    }
}
