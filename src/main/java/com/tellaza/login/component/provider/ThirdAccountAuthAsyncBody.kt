/*
 * Loads the third-party login result for the given type and auth code, then passes it with the
 * callback to thirdAccountAuthNotify.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 第三方账号授权：在IO线程请求，结果在主线程回调
internal suspend fun AccountProvider.thirdAccountAuthAsyncBody(type: Any?, authCode: String, callBack: AccountCallback)  {
    try {
        // Held outside both blocks so the IO block's result reaches the Main block.
        var loginUserInfo: Any? = null
        withContext(Dispatchers.IO) {
            loginUserInfo = thirdAccountAuthLoad(type, authCode)
        }
        withContext(Dispatchers.Main) {
            thirdAccountAuthNotify(loginUserInfo, callBack)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            callBack.onFailure(e)
        }
    }
}
