package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountProvider : IAccountProvider {
    override fun unbindEmailOrPhoneAsync(
        accountTyle: String,
        account: String,
        valideCode: String,
        callBack: AccountCallback?
    ) {
        GlobalScope.launch {
            var result: Boolean? = false
            try {
                // Exceptions thrown on the IO dispatcher are rethrown here and reported through
                // onFailure on the main thread.
                withContext(Dispatchers.IO) {
                    result = unbindEmailOrPhoneTask(accountTyle, account, valideCode,)
                }
                withContext(Dispatchers.Main){
                    // A null result reaches neither callback, so the caller hears nothing.
                    result?.let {
                        callBack?.onSuccess(it)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main){
                    callBack?.onFailure(e)
                }
            }
        }
    }

    override fun unbindThirdAccountAsync(
        type: String?,
        authCode: String,
        callBack: AccountCallback?
    ) {
        GlobalScope.launch {
            var result: Boolean? = false
            try {
                withContext(Dispatchers.IO) {
                    // If getAccountApi() returns null, result stays null and no callback fires. A
                    // null type is sent as an empty string.
                    result = getAccountApi()?.unbindThirdAccount(type ?: "", authCode, getPlatform(),)
                }
                withContext(Dispatchers.Main){
                    result?.let {
                        callBack?.onSuccess(it)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main){
                    callBack?.onFailure(e)
                }
            }
        }
    }
}
