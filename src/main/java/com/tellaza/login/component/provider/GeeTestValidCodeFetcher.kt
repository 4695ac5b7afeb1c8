/*
 * Requests a verification code for the account and usage on the IO dispatcher, then reports the
 * outcome to the callback on the main dispatcher, so both success and failure callbacks run there.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GeeTestValidCodeFetcher(
    private val provider: AccountProvider,
    private val account: String,
    private val usage: String,
    private val callBack: AccountCallback
) {

    suspend fun fetch() {
        try {
            // The provider's timeoutMillis is passed through to getVerifyCode.
            val result = withContext(Dispatchers.IO) {
                provider.accountManager?.getVerifyCode(
                    account,
                    usage,
                    provider.timeoutMillis
                )
            }
            withContext(Dispatchers.Main) {
                // When accountManager is null the result is null, so neither onSuccess nor
                // onFailure is called and the caller gets no answer.
                result?.let { callBack.onSuccess(it) }
            }
        } catch (exception: Exception) {
            withContext(Dispatchers.Main) {
                callBack.onFailure(exception)
            }
        }
    }
}
