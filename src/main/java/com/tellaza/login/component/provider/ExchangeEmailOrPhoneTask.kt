/*
 * Runs the exchange of an account's email or phone as a suspending call. The old and new
 * credentials are packed into two UniAccountUniversalInfo objects and sent through the provider's
 * accountApi on the IO dispatcher. The outcome is then reported on the Main dispatcher through the
 * callback.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import com.dh.user.data.UniAccountUniversalInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Description: AccountProvider exchangeEmailOrPhone async task
 */
internal class ExchangeEmailOrPhoneTask(
    private val provider: AccountProvider,
    private val oldAccountType: String?,
    private val oldAccount: String?,
    private val oldValideCode: String?,
    private val oldAreaCode: String?,
    private val newAccountType: String?,
    private val newAccount: String?,
    private val newValideCode: String?,
    private val newAreaCode: String?,
    private val callBack: AccountCallback?
) {
    suspend fun run() {
        // Holds false only until the IO block assigns it, and becomes null when
        // provider.accountApi is null.
        var result: Boolean? = false
        try {
            withContext(Dispatchers.IO) {
                val oldAccountInfo = UniAccountUniversalInfo()
                oldAccountInfo.accountType = UniAccountUniversalInfo.AccountType.getValue(oldAccountType)
                oldAccountInfo.account = oldAccount
                oldAccountInfo.valideCode = oldValideCode
                oldAccountInfo.areaCode = oldAreaCode
                val newAccountInfo = UniAccountUniversalInfo()
                newAccountInfo.accountType = UniAccountUniversalInfo.AccountType.getValue(newAccountType)
                newAccountInfo.account = newAccount
                newAccountInfo.valideCode = newValideCode
                newAccountInfo.areaCode = newAreaCode
                result = provider.accountApi?.exchangeEmailOrPhone(oldAccountInfo, newAccountInfo, provider.timeoutMillis)
            }
            withContext(Dispatchers.Main) {
                // A null result skips onSuccess, so when there is no accountApi the callback
                // receives nothing.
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

}
