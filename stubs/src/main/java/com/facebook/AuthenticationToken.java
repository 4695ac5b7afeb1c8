// Stand-in for the Facebook Android SDK (a network sign-in service; no stand-in reaches past this machine): only the members this app calls.
package com.facebook;

/**
 * An OpenID token; this app only names the type (LoginResult's optional field), and the login
 * stand-in never makes one.
 */
public final class AuthenticationToken {

    private AuthenticationToken() {
    }
}
