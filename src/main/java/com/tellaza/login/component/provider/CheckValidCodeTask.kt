/*
 * Verifies a validation code by building a UniAccountUniversalInfo from the raw strings and
 * calling the provider's account API on the IO dispatcher, then passes the returned string to the
 * optional callback on the main dispatcher. An exception from building the request or from the
 * call goes to onFailure instead, and an exception thrown by onSuccess is also routed to
 * onFailure.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import com.dh.user.data.UniAccountUniversalInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Verifies the validation code on the IO dispatcher and reports the result
 * or the failure to the optional callback on the main dispatcher.
 */
internal class CheckValidCodeTask (
    private val provider: AccountProvider,
    private val type: String?,
    private val account: String?,
    private val usage: String?,
    private val validCode: String?,
    private val callBack: AccountCallback?
) {
    suspend fun run() {
        var result: String? = ""

        try {
            withContext(Dispatchers.IO) {
                val info = UniAccountUniversalInfo().apply {
                    accountType = UniAccountUniversalInfo.AccountType.getValue(type)
                    account = this@CheckValidCodeTask.account
                    // A null usage is stored as null, and only a non-null name is passed to
                    // Usage.valueOf.
                    usage = this@CheckValidCodeTask.usage?.let {
                        UniAccountUniversalInfo.Usage.valueOf(it)
                    }
                    valideCode = validCode
                }

                // This overwrites the initial empty string, so a null accountApi makes result null
                // and nothing is reported.
                result = provider.accountApi
                    ?.checkValidCode(info, provider.timeoutMillis)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                callBack?.onFailure(e)
            }
            return
        }

        try {
            withContext(Dispatchers.Main) {
                result?.also {
                    callBack?.onSuccess(it)
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                callBack?.onFailure(e)
            }
            return
        }
    }
}
