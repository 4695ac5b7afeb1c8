/*
 * Sends GeeTest verification values to the account manager on Dispatchers.IO, logs the result,
 * then switches to Dispatchers.Main to pass it to the callback. An exception thrown in either step
 * is caught and sent to onFailure, also on Main.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import app.fileutil.Logger
import com.tellaza.login.component.data.CheckGeeTestValidInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccountProvider.runCheckGeeTestValid(
    gtServerStatus: String,
    challenge: String,
    validate: String,
    seccode: String,
    account: String,
    usage: String,
    callBack: AccountCallback
) {
    // Names the AccountProvider receiver, because inside the withContext block the implicit
    // receiver is a CoroutineScope.
    val that = this
    try {
        val checkGeeTestValidInfo = withContext(Dispatchers.IO) {
            // When accountManager is null, the safe call gives null, so no callback runs.
            that.accountManager?.checkGeeTestValidSimple(gtServerStatus,challenge,validate,seccode,account,usage,timeoutMillis)
                .also {
                    Logger.log("225650","doBusiness checkGeeTestValidInfo$it")
                }
        }
        withContext(Dispatchers.Main) {
            // A null result reports neither success nor failure
            checkGeeTestValidInfo?.let {
                callBack.onSuccess(it)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            callBack.onFailure(e)
        }
    }
}
