/*
 * Changes a password inside a coroutine: the cloud call runs on the IO dispatcher and writes into
 * a shared holder, and the main dispatcher then reports the result.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun modifyPasswordTask(
    provider: AccountProvider,
    oldPsw: String,
    newPsw: String,
    callBack: AccountCallback
) {
    try {
        // 在IO线程中执行，以避免UI线程阻塞
        val info = Ref.ObjectRef<Boolean?>().apply { element = null }

        withContext(Dispatchers.IO) {
            modifyPasswordFetch(provider, info, oldPsw, newPsw)
        }

        // 切换到主线程以处理回调
        withContext(Dispatchers.Main) {
            // 处理修改密码的成功回调
            notifyModifySuccess(callBack, info)
        }
    } catch (e: Exception) {
        // This catches any exception from either block, including one thrown by onSuccess, and
        // reports it on the main dispatcher.
        withContext(Dispatchers.Main) {
            // 处理修改密码的失败回调
            notifyModifyFailure(callBack, e)
        }
    }
}

/**
 * The IO step of modifyPasswordTask: changes the password in the cloud, storing the answer in info.
 */
internal fun modifyPasswordFetch(provider: AccountProvider, info: Ref.ObjectRef<Boolean?>, oldPsw: String, newPsw: String) {
    // When accountApi is null, element stays null, so neither callback is invoked.
    info.element = provider.accountApi?.modifyPassword(oldPsw, newPsw, provider.timeoutMillis)
}
