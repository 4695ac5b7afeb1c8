/*
 * Checks whether an account exists by calling the provider's account API on the IO dispatcher,
 * then passes the boolean to the callback on the main dispatcher. If the lookup throws, the
 * success step is skipped and only onFailure is called.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import com.dh.user.data.UniAccountUniversalInfo
import com.tellaza.login.component.api.CheckUserExist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Looks up whether the account exists on the IO dispatcher and reports the result
 * or the failure to the callback on the main dispatcher.
 */
internal class CheckUserExistTask (
    private val provider: AccountProvider,
    private val info: Any?,
    private val callBack: AccountCallback
) {
    suspend fun run() {
        var result: CheckUserExist.ResponseData? = null
        try {
            withContext(Dispatchers.IO) {
                // When info is null or accountApi is null, result stays null and the callback is
                // never called.
                info?.also {
                    // A value that is not a UniAccountUniversalInfo throws ClassCastException
                    // here, which is reported through onFailure.
                    result = provider.accountApi
                        ?.checkUserExist(it as UniAccountUniversalInfo, provider.timeoutMillis)
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                callBack.onFailure(e)
            }
            return
        }

        try {
            withContext(Dispatchers.Main) {
                result?.also {
                    callBack.onSuccess(it.userExists)
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                callBack.onFailure(e)
            }
            return
        }
    }
}
