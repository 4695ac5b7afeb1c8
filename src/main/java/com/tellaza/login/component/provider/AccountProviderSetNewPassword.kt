/*
 * Sets a new password synchronously through accountApi on the calling thread, returning false when
 * accountApi is null.
 */
package com.tellaza.login.component.provider

internal fun AccountProvider.setNewPasswordInBackground(password: String?, code: String?, type: String?,
                                        userAccount: String?): Boolean {
    return accountApi?.setNewPassword(password, code, type, userAccount, timeoutMillis) ?: false
}
