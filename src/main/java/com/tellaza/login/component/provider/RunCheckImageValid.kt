/*
 * Checks an image code through accountApi on Dispatchers.IO and sends the result to the callback
 * on Dispatchers.Main. Any exception goes to onFailure on Main.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccountProvider.runCheckImageValid(
    codeId: String?,
    code: String?,
    uasage: String?,
    callBack: AccountCallback
) {
    val that = this
    try {
        val expire = withContext(Dispatchers.IO) {
            // A null accountApi gives a null result, so no callback runs.
            that.accountApi?.checkImageValidCode(codeId,code,uasage,timeoutMillis)
        }
        withContext(Dispatchers.Main) {
            // A null result reports neither success nor failure
            expire?.let {
                callBack.onSuccess(it)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            callBack.onFailure(e)
        }
    }
}
