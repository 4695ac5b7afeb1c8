package com.tellaza.login.component.provider

import com.tellaza.login.component.data.CountryInfo
import common.callback.account.AccountCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountProvider : BaseAccountProvider() {

    /**
     * 国家列表
     */
    fun getCountryList(enableMultiLanguage: Boolean, callBack: AccountCallback) {
        GlobalScope.launch {
            var info: CountryInfo? = null
            try {
                // Load on the IO dispatcher, deliver the result on the main thread
                withContext(Dispatchers.IO) {
                    info = getAccountApi()?.getCountryList(enableMultiLanguage, getAccountConfig())
                }
                withContext(Dispatchers.Main) {
                    // When the API is unavailable or returns null, neither onSuccess nor onFailure
                    // is called.
                    info?.let { callBack.onSuccess(it) }
                }
            } catch (e: Exception) {
                // Failures from the IO block and from onSuccess itself both land here and reach
                // onFailure on the main thread.
                withContext(Dispatchers.Main) { callBack.onFailure(e) }
            }
        }
    }

    /**
     * 重置密码
     */
    fun forgetPasswordAsync(info: Any, callBack: AccountCallback) {
        GlobalScope.launch {
            try {
                var resp: Any? = null
                withContext(Dispatchers.IO) {
                    resp = getAccountApi()?.forgetPassword(info, getAccountConfig())
                }
                withContext(Dispatchers.Main) {
                    // As with the country list, a null response leaves the callback uncalled.
                    resp?.let { callBack.onSuccess(it) }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callBack.onFailure(e) }
            }
        }
    }

}
