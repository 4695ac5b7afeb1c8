/*
 * Refreshes user info on the IO dispatcher and delivers it on the main dispatcher, sending any
 * exception, including one from onSuccess, to onFailure.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import com.dh.user.data.UniUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountProviderGetUserInfoAsync1(
    val provider: AccountProvider,
    val callBack: AccountCallback
) {

    suspend operator fun invoke() {
        var info: UniUserInfo? = null
        try {
            withContext(Dispatchers.IO) {
                // A null accountManager leaves info null, so no callback fires.
                info = provider.accountManager?.refreshUserInfo()
            }
            withContext(Dispatchers.Main) {
                info?.let { callBack.onSuccess(it) }
            }
        }catch (e: Exception) {
            withContext(Dispatchers.Main) {
                callBack.onFailure(e)
            }
        }
    }
}
