/*
 * Adapts the Geetest captcha library to CaptchaClient. init fetches the library client for a
 * context and keeps the captcha id. verify then builds a config, initialises that client with the
 * id, attaches success and failure callbacks that report to the caller's VerifyListener, and shows
 * the challenge. Configuration changes and destroy go straight to the library client, and verify,
 * onConfigurationChanged and destroy all do nothing until init has set the client.
 */
package captcha.geetest;

import android.content.Context;
import android.content.res.Configuration;

import app.fileutil.Logger;
import captcha.CaptchaClient;
import captcha.CaptchaHelper;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;

import kotlin.jvm.internal.Intrinsics;

public final class GeetestCaptchaClient implements CaptchaClient {
    public GTCaptcha4Client client;
    public String captchaId;
    public final String tag;

    public GeetestCaptchaClient() {

        this.tag = "GT4Geetest";
        // Empty until init stores the id that was given to the helper.
        this.captchaId = "";
    }

    public final String getTag() {
        return this.tag;
    }

    @Override
    public void init(Context context, String language, String id) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(id, "id");
        this.client = GTCaptcha4Client.getClient(context);
        this.captchaId = id;
    }


    @Override
    public void verify(final CaptchaHelper.VerifyListener verifyListener) {
        Intrinsics.checkNotNullParameter(verifyListener, "verifyListener");
        // Built afresh on each call: debug off, timeout value 10000, and a touch outside the
        // dialog does not cancel it.
        GTCaptcha4Config gtConfig = new GTCaptcha4Config.Builder().setDebug(false).setTimeOut(10000).setCanceledOnTouchOutside(false).build();
        GTCaptcha4Client gTCaptcha4Client = this.client;
        // Each library call returns the client for chaining. A null result at any step ends the
        // chain silently, and verifyListener then hears nothing.
        if (null != gTCaptcha4Client) {
            GTCaptcha4Client gtClient = gTCaptcha4Client.init(this.captchaId, gtConfig);
            if (null != gtClient) {
                GTCaptcha4Client Success = gtClient.addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                    @Override
                    public final void onSuccess(boolean status, String response) {
                        Logger.debug(getTag(), "addOnSuccessListener  status: " + status + "  ---  response:" + response);
                        // A false status reaches neither callback of verifyListener; only a true
                        // status forwards the response.
                        if (status) {
                            CaptchaHelper.VerifyListener listener = verifyListener;
                            // Throws NullPointerException if the library hands back a null
                            // response.
                            Intrinsics.checkNotNullExpressionValue(response, "response");
                            listener.onSuccess(response);
                        }
                    }
                });
                if (null != Success) {
                    GTCaptcha4Client failure = Success.addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                        @Override
                        public final void onFailure(String result) {
                            Logger.debug(getTag(), "addOnFailureListener: " + result);
                            verifyListener.onFailure();
                        }
                    });
                    if (null != failure) {
                        // Called last so that both callbacks are attached before the challenge
                        // starts.
                        failure.verifyWithCaptcha();
                    }
                }
            }
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        GTCaptcha4Client gTCaptcha4Client = this.client;
        if (gTCaptcha4Client != null) {
            if (null != gTCaptcha4Client) {
                gTCaptcha4Client.configurationChanged(newConfig);
            }
        }
    }

    @Override
    public void destroy() {
        GTCaptcha4Client gTCaptcha4Client = this.client;
        if (null != gTCaptcha4Client) {
            gTCaptcha4Client.destroy();
        }
    }
}
