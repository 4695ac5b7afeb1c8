// Stand-in for the Facebook Android SDK (a network sign-in service; no stand-in reaches past this machine): only the members this app calls.
package com.facebook;

/**
 * A sign-in token. The current one is set by a successful login of the LoginManager stand-in.
 */
public final class AccessToken {

    public static final Companion Companion = new Companion();

    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Static accessors, in the SDK's Kotlin companion form.
     */
    public static final class Companion {

        private Companion() {
        }

        public AccessToken getCurrentAccessToken() {
            return currentAccessToken;
        }

        public void setCurrentAccessToken(AccessToken accessToken) {
            currentAccessToken = accessToken;
        }
    }
}
