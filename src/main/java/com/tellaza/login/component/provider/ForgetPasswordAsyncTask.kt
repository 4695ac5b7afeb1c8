package com.tellaza.login.component.provider

import com.dh.user.data.UniAccountUniversalInfo
import common.callback.account.AccountCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Description: AccountProvider forgetPassword async task: the reset on the IO dispatcher, then
 * the answer on Main; a failure of either step goes to onFailure.
 */
internal class ForgetPasswordAsyncTask(
    val info: UniAccountUniversalInfo?,
    val provider: AccountProvider,
    val callBack: AccountCallback
) {
    suspend fun run() {
        val expire = Ref.ObjectRef<Boolean?>()
        try {
            withContext(Dispatchers.IO) { ForgetPasswordIo(this@ForgetPasswordAsyncTask, expire).run() }
            withContext(Dispatchers.Main) { ForgetPasswordSuccess(this@ForgetPasswordAsyncTask, expire).run() }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { ForgetPasswordFailure(this@ForgetPasswordAsyncTask, e).run() }
        }
    }
}
