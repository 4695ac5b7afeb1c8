// Stand-in for the Facebook Android SDK (a network sign-in service; no stand-in reaches past this machine): only the members this app calls.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Sign-in without a network: a login succeeds only for a local test account that a caller of the
 * stand-in has set with {@link #setTestAccount(String)}, and is cancelled otherwise. The outcome
 * reaches the last registered callback on the main thread, after the login call returns.
 */
public final class LoginManager {

    public static final Companion Companion = new Companion();

    private static final LoginManager INSTANCE = new LoginManager();

    private volatile String testAccount;
    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the local test account that later logins sign in as; null makes them cancel.
     */
    public void setTestAccount(String userId) {
        testAccount = userId;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (callbackManager == null) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        synchronized (this) {
            this.callbackManager = callbackManager;
            this.callback = callback;
        }
    }

    /**
     * Signs in as the test account with the given permissions: the token is made from the
     * account name; with no test account set, the login is cancelled.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target;
        synchronized (this) {
            target = callbackManager == null ? null : callback;
        }
        if (target == null) {
            return;
        }
        final String account = testAccount;
        final Set<String> granted = permissions == null
                ? Collections.<String>emptySet() : new LinkedHashSet<>(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!FacebookSdk.isInitialized()) {
                    target.onError(new FacebookException("The SDK has not been initialized"));
                } else if (account == null) {
                    target.onCancel();
                } else {
                    AccessToken token = new AccessToken("local-" + FacebookSdk.getApplicationId() + "-" + account);
                    AccessToken.Companion.setCurrentAccessToken(token);
                    target.onSuccess(new LoginResult(token, granted, Collections.<String>emptySet()));
                }
            }
        });
    }

    /**
     * Static access, in the SDK's Kotlin companion form.
     */
    public static final class Companion {

        private Companion() {
        }

        public LoginManager getInstance() {
            return INSTANCE;
        }
    }
}
