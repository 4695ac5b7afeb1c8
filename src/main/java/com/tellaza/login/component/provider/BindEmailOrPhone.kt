/*
 * Binds an email or phone number to the account: the request runs on the IO dispatcher, and the
 * outcome is reported to the optional callback on Main. The background step yields either true or
 * a result code string, and the result step turns that into onSuccess or a coded failure. An
 * exception from either step reaches onFailure on Main.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AccountProvider.bindEmailOrPhone(
    accountTyle: String,
    account: String,
    valideCode: String,
    areaCode: String,
    callBack: AccountCallback?
){
    // Typed Any because it holds either true or the failure code string.
    var isSuccess: Any = false
    try {
        withContext(Dispatchers.IO) {
            isSuccess =
                bindEmailOrPhoneInBackground(accountTyle, account, valideCode, areaCode)
        }
        withContext(Dispatchers.Main) {
            bindEmailOrPhoneResult(isSuccess, callBack)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            callBack?.onFailure(e)
        }
    }
}

private fun AccountProvider.bindEmailOrPhoneInBackground(
    accountTyle: String,
    account: String,
    valideCode: String,
    areaCode: String,
): Any {
    val rpcResponse =
        networkApi?.bindEmailOrPhone(accountTyle, account, valideCode, areaCode, tag)
    val resultCode =
        HttpResultUtilsByAccount.getAccountRPCResult(rpcResponse, AccountRPCResponse::class.java)
    // A blank code means success, so "" returns true, while "12" is returned unchanged and later
    // becomes failure code 12.
    return if (resultCode.isBlank()) true else resultCode
}

private fun AccountProvider.bindEmailOrPhoneResult(
    result: Any,
    callBack: AccountCallback?
){
    if (result is Boolean && result) {
        callBack?.onSuccess(AccountResult())
    } else {
        callBack?.onFailure(
            AccountImouException(
                (result as String).toInt(),
                "bindEmailOrPhone failed"
            )
        )
    }
}
