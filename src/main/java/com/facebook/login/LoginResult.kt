package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/**
 * Holds successful results from a login operation.
 *
 * @property accessToken The [AccessToken].
 * @property authenticationToken Optional [AuthenticationToken], otherwise null.
 * @property recentlyGrantedPermissions The set of recent permissions granted by the user
 * @property recentlyDeniedPermissions Recently declined permissions
 */
data class LoginResult(
    val accessToken: AccessToken,
    val authenticationToken: AuthenticationToken? = null,
    val recentlyGrantedPermissions: Set<String>,
    val recentlyDeniedPermissions: Set<String>
) {
    /**
     * Secondary constructor for callers without an authentication token. It passes null explicitly
     * because the primary constructor's later parameters have no defaults.
     */
    constructor(
        accessToken: AccessToken,
        recentlyGrantedPermissions: Set<String>,
        recentlyDeniedPermissions: Set<String>
    ) : this(accessToken, null, recentlyGrantedPermissions, recentlyDeniedPermissions)
}
