/*
 * Sets up the Facebook SDK and turns login results into TextEvent posts on the default EventBus.
 * init must run first: it sets the application id, initialises the SDK if needed, activates app
 * event logging, creates the CallbackManager and registers the login callback. The hosting screen
 * then passes its activity results to onActivityResult. The CallbackManager hands them to the
 * registered callback, which posts an event.
 */
package app.login.helpers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.event.TextEvent;
import app.fileutil.Logger;

import app.config.ServerConfigProvider;
import app.context.AppContext;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.greenrobot.eventbus.EventBus;

public final class FacebookHelper {

    public CallbackManager callbackManager;
    public String token;

    public final String tag = "FaceBookHelper";

    public final String getTag() {
        return this.tag;
    }

    public final void init(Context context) {
        ServerConfigProvider instance = ServerConfigProvider.getInstance();
        String facebookId = instance.getFacebookId();
        Logger.log(tag, "initfacebook id:" + facebookId);
        // The application id is set before sdkInitialize, so the SDK starts with the configured
        // id. It is skipped when the SDK is already initialised.
        FacebookSdk.setApplicationId(facebookId);
        if (!FacebookSdk.isInitialized()) {
            Context appContext = AppContext.getAppContext();
            FacebookSdk.sdkInitialize(appContext);
        }
        AppEventsLogger.Companion companion = AppEventsLogger.Companion;
        Application app2 = AppContext.getApplication();
        companion.activateApp(app2);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Must exist before registerCallback2, because the registration binds the callback to this
        // manager.
        this.callbackManager = CallbackManager.Factory.create();
        registerCallback2();
    }

    /**
     * Any exception from registration is printed and swallowed, so init still returns normally
     * without a login callback.
     */
    public final void registerCallback2() {
        try {
            LoginManager.Companion.getInstance().registerCallback(this.callbackManager,

                new FacebookCallback<LoginResult>() {


                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.log(tag, "onSuccess id:" + AccessToken.Companion + ".getCurrentAccessToken()");
                        // With no current access token, nothing is posted, so subscribers get no
                        // event for this login.
                        if (AccessToken.Companion.getCurrentAccessToken() == null) {
                            return;
                        }
                        AccessToken currentAccessToken = AccessToken.Companion.getCurrentAccessToken();
                        String token = currentAccessToken.getToken();

                    // On success the first argument is the access token. On cancel and error it is
                    // empty, which is how subscribers tell the outcomes apart.
                    EventBus.getDefault().post(new TextEvent(token, FacebookHelper.this.token));
                    }

                    @Override
                    public void onCancel() {
                        Logger.log(tag, "onCancel");

                        EventBus.getDefault().post(new TextEvent("", token));
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Logger.log(tag, "onError");
                        e.printStackTrace();

                        EventBus.getDefault().post(new TextEvent("", token));
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing before init has created the manager.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackManager callbackManager = this.callbackManager;
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
