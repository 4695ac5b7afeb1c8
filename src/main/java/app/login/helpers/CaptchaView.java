/*
 * Wraps a CaptchaHelper and forwards its verify result to one Listener. The constructor calls
 * init, which builds the helper from the context, the client UA language and the configured client
 * URL. Callers set a listener and then call verify. Configuration changes are passed on to the
 * helper, and release drops the context and destroys the helper.
 */
package app.login.helpers;

import android.content.Context;
import android.content.res.Configuration;

import captcha.CaptchaHelper;

import com.telberen.client.TelberenClientEnvironment;

import app.config.ServerConfigProvider;

public class CaptchaView {

    public Context context;
    public CaptchaHelper geeTestView;
    /**
     * Stays null until setListener is called, and while it is null, captcha results are dropped
     * without notice.
     */
    public Listener listener = null;

    public CaptchaView(Context context) {
        this.context = context;
        init();
    }

    public static CaptchaView create(Context context) {
        return new CaptchaView(context);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (geeTestView != null) {
            geeTestView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Needs geeTestView to be non-null, and it is only non-null if init ran while context was
     * non-null. The anonymous listener reads the listener field when a result arrives, so a
     * listener set after verify still gets the result.
     */
    public void verify() {
        geeTestView.verify(new CaptchaHelper.VerifyListener() {
            @Override
            public void onSuccess(final String jsonResult) {
                if (listener != null) {
                    listener.onSuccess(jsonResult);
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Clearing context first means a later init call returns without rebuilding the helper.
     */
    public void release() {
        context = null;
        if (geeTestView != null) {
            geeTestView.destroy();
        }
    }

    /**
     * Each call builds a new helper and replaces the one held before.
     */
    public void init() {
        if (context == null) {
            return;
        }
        geeTestView = new CaptchaHelper(context, TelberenClientEnvironment.getClientUaLanguage(),
            ServerConfigProvider.getInstance().getClientUrl());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSuccess(String result);

        void onFailure();
    }
}
