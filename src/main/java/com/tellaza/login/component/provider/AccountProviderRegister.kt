/*
 * Registers an account by running registerInBackground on the IO dispatcher, then reports the
 * result or any thrown exception to the callback on the main thread.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccountProvider.doRegister(type: String?, account: String?, valideCode: String?, password: String?,
                                     country: String?, areaCode: String?, callBack: AccountCallback) {
    try {
        // Exceptions thrown here skip the success path and reach onFailure below.
        val info = withContext(Dispatchers.IO) {
             registerInBackground(type, account, valideCode, password, country, areaCode)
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
