/*
 * Runs a new-password request on IO and reports its result or exception to the callback on Main.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.setNewPasswordAsync(
    provider: AccountProvider,
    password: String?,
    code: String?,
    type: String?,
    userAccount: String?,
    callBack: AccountCallback
) {
    try {
        var expire: Boolean? = null
        withContext(Dispatchers.IO) {
            expire = provider.setNewPasswordInBackground(password, code, type, userAccount)
        }
        withContext(Dispatchers.Main) {
            // A null result from the background call fires neither callback.
            expire?.run {
                callBack.onSuccess(this)
            }
        }
    } catch (e: Exception) {
        // Exceptions from either step, including ones thrown by onSuccess, reach onFailure.
        withContext(Dispatchers.Main) {
            callBack.onFailure(e)
        }
    }
}
