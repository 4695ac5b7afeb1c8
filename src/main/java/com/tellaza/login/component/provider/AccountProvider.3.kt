package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import com.dh.user.data.UniUserInfo
import com.tellaza.login.component.api.GrantingCredit
import com.lc.stl.exception.BusinessException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountProvider {

    fun getValidCodeAsync(type: String, account: String,
                          usage: String, areaCode: String, callback: AccountCallback) {
        GlobalScope.launch {
            var expire = false
            try {
                // The request runs on IO, and every callback is delivered on Main.
                withContext(Dispatchers.IO) {
                    expire = loadValidCodeExpire(type, account, usage, areaCode)
                }
                withContext(Dispatchers.Main) {
                    callback.onSuccess(expire)
                }
            } catch (e: BusinessException) {
                withContext(Dispatchers.Main) {
                    callback.onFailure(e)
                }
            }
        }
    }

    fun grantingCredit(type: String, account: String, validCode: String,
                       areaCode: String, callBack: AccountCallback) {
        GlobalScope.launch {
            var info: GrantingCredit.ResponseData? = null
            try {
                withContext(Dispatchers.IO) {
                    info = accountApi?.grantCredit(type, account, validCode, areaCode, creditType)
                }
                // onSuccess runs inside the try, so an exception it throws is also passed to
                // onFailure.
                withContext(Dispatchers.Main) {
                    // Nothing is reported when the request returned no data
                    info?.let { callBack.onSuccess(it) }

                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callBack.onFailure(e)
                }
            }
        }
    }

    private fun loginUserInfo(username: String?, password: String?, longitude: Double,
                              latitude: Double, areaCode: Int, userToken: String, newUser: Boolean): UniUserInfo? {
        // A null username or password throws NullPointerException here. With no accountManager,
        // the result is null.
        return accountManager?.login(username!!, password!!, longitude, latitude, areaCode.toString(), userToken, false, newUser)
    }
}
