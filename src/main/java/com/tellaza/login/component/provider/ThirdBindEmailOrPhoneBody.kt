/*
 * Sends the account details to accountManager.loginWithAccountInfo on the IO dispatcher, then
 * reports the returned user info, or any exception, to the optional callback on the Main
 * dispatcher.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import com.dh.user.data.UniAccountUniversalInfo
import com.dh.user.data.UniUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccountProvider.thirdBindEmailOrPhoneBody(
    accountTyle: String?,
    account: String?,
    valideCode: String?,
    areaCode: String?,
    merge: Int?,
    callBack: AccountCallback?
) {
    try {
        var result: UniUserInfo? = null
        withContext(Dispatchers.IO) {
            val accountUniversalInfo = UniAccountUniversalInfo().apply {
                this.accountType = UniAccountUniversalInfo.AccountType.getValue(accountTyle)
                this.account = account
                this.valideCode = valideCode
                this.areaCode = areaCode
                // A null merge is sent as 0.
                this.merge = merge ?: 0
            }
            // Yields null when accountManager returns null.
            result = accountManager?.loginWithAccountInfo(accountUniversalInfo)
        }
        withContext(Dispatchers.Main) {
            // A null result calls neither onSuccess nor onFailure, so the callback hears nothing.
            result?.let {
                callBack?.onSuccess(it)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            callBack?.onFailure(e)
        }
    }
}
