/*
 * Sets or changes the password through accountApi on IO, using the provider's timeout, and
 * delivers the outcome to the callback on Main.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 修改密码/设置密码
 * 在 IO 线程执行，结果在主线程通过回调返回
 */
internal suspend fun CoroutineScope.setPasswordAsync(
    provider: AccountProvider,
    password: String,
    code: String,
    callBack: AccountCallback
) {
    try {
        var expire: Boolean? = null
        withContext(Dispatchers.IO) {
            // Comparing with true maps a null api or reply to false, so expire is never null after
            // this.
            expire = provider.accountApi?.setPassword(password, code, provider.timeoutMillis) == true
        }
        withContext(Dispatchers.Main) {
            expire?.run {
                callBack.onSuccess(this)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            callBack.onFailure(e)
        }
    }
}
