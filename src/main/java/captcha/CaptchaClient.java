/*
 * Captcha backend contract: set up with context, language and id, then verify, pass on
 * configuration changes and destroy.
 */
package captcha;

import android.content.Context;
import android.content.res.Configuration;

public interface CaptchaClient {


    void init(Context context, String language, String id);

    void verify(CaptchaHelper.VerifyListener verifyListener);

    void onConfigurationChanged(Configuration newConfig);

    void destroy();
}
