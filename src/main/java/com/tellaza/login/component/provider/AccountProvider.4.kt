package com.tellaza.login.component.provider

import com.lc.stl.exception.BusinessException
import common.callback.account.AccountCallback
import common.module.app.event.LanguageChangedEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

open class AccountProvider {

    fun loginAsync(
        username: String, password: String, longitude: Double, latitude: Double, areaCode: String,
        userToken: Boolean, newUser: Boolean, callBack: AccountCallback
    ) {
        GlobalScope.launch {
            try {
                val userInfo = withContext(Dispatchers.IO) {
                    loginInBackground(
                        username,
                        password,
                        longitude,
                        latitude,
                        areaCode,
                        userToken,
                        newUser
                    )
                }
                withContext(Dispatchers.Main) {
                    // A null result skips onSuccess and never reaches onFailure, so the callback
                    // hears nothing, yet the language event below is still posted.
                    userInfo?.let(callBack::onSuccess)
                    EventBus.getDefault().post(LanguageChangedEvent(""))
                }
            } catch (e: BusinessException) {
                // Only BusinessException is routed to onFailure on the main thread; other
                // exceptions are not caught here.
                withContext(Dispatchers.Main) {
                    callBack.onFailure(e)
                }
            }
        }
    }

    fun modifyCountry(code: String, callBack: AccountCallback?) {
        GlobalScope.launch {
            try {
                val userBaseInfo = withContext(Dispatchers.IO) {
                    // A missing account manager is turned into an exception so the caller is told
                    // through onFailure instead of receiving null.
                    getAccountManager()?.switchCountry(code) ?: throw NullPointerException()
                }
                withContext(Dispatchers.Main) {
                    callBack?.onSuccess(userBaseInfo)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callBack?.onFailure(e)
                }
            }
        }
    }

    fun modifyPassword(oldPsw: String, newPsw: String) {
        GlobalScope.launch {
            var info: Boolean? = null
            withContext(Dispatchers.IO) {
                info = getAccountApi()?.modifyPassword(oldPsw, newPsw, getModifyPasswordType()) ?: false
            }
        }
    }

}
