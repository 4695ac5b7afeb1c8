/*
 * Sends an alert setting through accountApi on the IO dispatcher and hands the result, or any
 * thrown exception, to the callback on the main thread.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccountProvider.doSetAlertContent(account: String?, type: String?, id: String?,
                                                state: String?, callBack: AccountCallback) {
    try {
        val info = withContext(Dispatchers.IO) {
            // When accountApi is null the safe call yields null, so the callback is never invoked.
            accountApi?.setAlert(account, type, id, state, timeoutMillis)
        }
        // A null result reports neither success nor failure
        withContext(Dispatchers.Main) {
            info?.let {
                callBack.onSuccess(it)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            callBack.onFailure(e)
        }
    }
}
