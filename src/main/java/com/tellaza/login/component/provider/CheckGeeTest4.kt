/*
 * Verifies a GeeTest v4 captcha result by sending its fields, the account, the usage and
 * timeoutMillis to accountApi on the IO dispatcher. The returned validation info is then passed to
 * the callback on Main. If accountApi is null or returns null, neither callback is called. Any
 * exception goes to onFailure on Main.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import com.tellaza.login.component.data.CheckGeeTestValidInfo
import app.fileutil.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AccountProvider.doCheckGeeTest4(
    lotNumber: String?,
    captchaOutput: String?,
    passToken: String?,
    genTime: String?,
    captchaId: String?,
    captchaMetaData: String?,
    account: String?,
    usage: String?,
    callBack: AccountCallback
){
    var checkGeeTestValidInfo: CheckGeeTestValidInfo? = null
    try {
        withContext(Dispatchers.IO) {
            checkGeeTestValidInfo =
                accountApi?.checkGeeTest4(
                    lotNumber,
                    captchaOutput,
                    passToken,
                    genTime,
                    captchaId,
                    captchaMetaData,
                    account,
                    usage,
                    timeoutMillis
                )
            // Logs the returned info, even when it is null, before switching back to Main.
            Logger.log("225650", "doBusiness checkGeeTestValidInfo$checkGeeTestValidInfo")
        }
        withContext(Dispatchers.Main) {
            checkGeeTestValidInfo?.let {
                callBack.onSuccess(it)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            callBack.onFailure(e)
        }
    }
}
