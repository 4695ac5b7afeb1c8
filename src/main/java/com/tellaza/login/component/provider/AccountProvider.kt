package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import app.event.SimpleEvent
import app.user.account.AccountApi
import app.user.account.AccountManager
import com.dh.user.data.UniAccountUniversalInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class AccountProvider {

    fun getAccountManager(): AccountManager? {
        return AccountManager.getInstance()
    }

    fun getAccountApi(): AccountApi? {
        return null
    }

    fun QueryLoginQRCode(loginCode: String, callBack: AccountCallback) {
        // GlobalScope ties the coroutine to no caller lifecycle, so callbacks can arrive after the
        // caller is gone.
        GlobalScope.launch {
            try {
                var result: Any? = null
                withContext(Dispatchers.IO) {
                    // withContext returns only after this block finishes, so the Main step below
                    // reads the value assigned here.
                    result = queryLoginQrCodeIo(loginCode)
                }

                withContext(Dispatchers.Main) {
                    queryLoginQrCodeMain(callBack, result)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callBack.onFailure(e)
                }
            }
        }
    }

    fun autoLoginAsync(
        longitude: Double,
        latitude: Double,
        areaCode: String?,
        callBack: AccountCallback
    ) {
        GlobalScope.launch {
            try {
                val expire = withContext(Dispatchers.IO) {
                    // A null manager gives a null result, which skips onSuccess below.
                    getAccountManager()?.isAutoLoginAvailable(longitude, latitude, areaCode)
                }

                withContext(Dispatchers.Main) {
                    expire?.let{
                        callBack.onSuccess(it)
                    }
                    // Posted whether or not a result was available
                    EventBus.getDefault().post(SimpleEvent(""))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callBack.onFailure(e)
                }
            }
        }
    }

    private suspend fun queryLoginQrCodeIo(loginCode: String): Any? {
        return null
    }

    private suspend fun queryLoginQrCodeMain(callBack: AccountCallback, result: Any?) {
        // A null result invokes no callback at all.
        result?.let { callBack.onSuccess(it) }
    }


    fun bindEmailOrPhone(
        accountTyle: Int,
        account: String,
        valideCode: String,
        areaCode: String,
        callBack: AccountCallback?
    ) {
        GlobalScope.launch {
            val result = withContext(Dispatchers.IO) {
                val info = UniAccountUniversalInfo()
                info.accountType = UniAccountUniversalInfo.AccountType.fromValue(accountTyle)
                info.account = account
                info.valideCode = valideCode
                info.areaCode = areaCode

                getAccountApi()?.bindEmailOrPhone(info, getRequestCode())
            }

            withContext(Dispatchers.Main) {
                // A null API result or a null callBack means no callback is made, and failures
                // here never reach onFailure.
                result?.let {
                    callBack?.onSuccess(it)
                }
            }
        }
    }

    fun getRequestCode(): Int {
        return 0
    }
}
