/*
 * Wraps a captcha backend behind one object. The constructor creates a GeetestCaptchaClient and
 * initialises it at once, and each later call is handed to that client. Verification results reach
 * the caller only through the VerifyListener passed to verify.
 */
package captcha;

import android.content.Context;
import android.content.res.Configuration;

import captcha.geetest.GeetestCaptchaClient;

import kotlin.jvm.internal.Intrinsics;

public final class CaptchaHelper {

    /**
     * Public and mutable. Each method skips its forwarding while this is null, so setting it to
     * null turns them all into no-ops.
     */
    public CaptchaClient client;

    public interface VerifyListener {
        void onFailure();

        /**
         * Receives the captcha library's response string when a check passes.
         */
        void onSuccess(String jsonBody);
    }

    public CaptchaHelper(Context context, String language, String id) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(id, "id");
        CaptchaClient captchaClient = new GeetestCaptchaClient();
        this.client = captchaClient;
        if (null != captchaClient) {
            captchaClient.init(context, language, id);
        }
    }

    public final void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        CaptchaClient captchaClient = this.client;
        if (null != captchaClient) {
            captchaClient.onConfigurationChanged(newConfig);
        }
    }

    public final void destroy() {
        CaptchaClient captchaClient = this.client;
        if (null != captchaClient) {
            captchaClient.destroy();
        }
    }


    public final void verify(VerifyListener verifyListener) {
        Intrinsics.checkNotNullParameter(verifyListener, "verifyListener");
        CaptchaClient captchaClient = this.client;
        if (null != captchaClient) {
            captchaClient.verify(verifyListener);
        }
    }
}
