/*
 * Fetches an image verification code of the given width and height on the IO dispatcher and passes
 * it to the callback on the main dispatcher.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import com.tellaza.login.component.data.UniImageValidCodeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageValidCodeFetcher(
    private val provider: AccountProvider,
    private val width: Int,
    private val height: Int,
    private val callBack: AccountCallback
) {

    suspend fun fetch() {
        try {
            val result = withContext(Dispatchers.IO) {
                // This goes through provider.accountApi rather than accountManager, with the
                // provider's timeoutMillis passed along with the size.
                provider.accountApi?.getImageValidCode(
                    width,
                    height,
                    provider.timeoutMillis
                )
            }
            withContext(Dispatchers.Main) {
                // A null accountApi gives a null result, which is dropped without calling
                // onSuccess or onFailure.
                result?.let { callBack.onSuccess(it) }
            }

        } catch (exception: Exception) {
            withContext(Dispatchers.Main) {
                callBack.onFailure(exception)
            }
        }
    }
}
