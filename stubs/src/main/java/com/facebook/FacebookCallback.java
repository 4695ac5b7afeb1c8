// Stand-in for the Facebook Android SDK (a network sign-in service; no stand-in reaches past this machine): only the members this app calls.
package com.facebook;

/**
 * The outcome of a sign-in.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
