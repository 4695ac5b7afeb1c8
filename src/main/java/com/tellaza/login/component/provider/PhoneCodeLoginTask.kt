/*
 * Runs a phone-code login: the fetch fills a holder on the IO dispatcher, and success or failure
 * is then reported on the main dispatcher.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import com.tellaza.login.component.data.UniLoginInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun phoneCodeLoginTask(
    provider: AccountProvider,
    userName: String?,
    code: String?,
    areaCode: String?,
    callBack: AccountCallback
) {
    try {
        // 初始化登录信息存储对象
        val info = Ref.ObjectRef<UniLoginInfo?>().apply { element = null }

        // 在IO线程中执行登录操作
        withContext(Dispatchers.IO) {
            // The holder is written here and read only after this withContext returns, so the
            // write always comes before the read.
            fetchPhoneCodeLogin(provider, userName, code, areaCode, info)
        }

        // 切换到主线程以处理回调
        withContext(Dispatchers.Main) {
            // 处理登录的成功回调
            notifyLoginSuccess(callBack, info)
        }
    } catch (e: Exception) {
        // This catches exceptions from the fetch or from onSuccess and sends them to onFailure.
        withContext(Dispatchers.Main) {
            // 处理登录的失败回调
            notifyLoginFailure(callBack, e)
        }
    }
}
