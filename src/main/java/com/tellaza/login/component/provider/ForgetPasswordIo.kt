/*
 * Makes the blocking forget-password API call and writes true into the shared expire holder only
 * when the call returns true; a null info or accountApi gives false.
 */
package com.tellaza.login.component.provider

import kotlin.jvm.internal.Ref

/**
 * Description: AccountProvider forgetPassword In/Out Task
 */
internal class ForgetPasswordIo(
    private val task: ForgetPasswordAsyncTask,
    private val expire: Ref.ObjectRef<Boolean?>
) {
    fun run() {
        expire.element = task.info?.let { task.provider.accountApi?.forgetPassword(it, task.provider.timeoutMillis) } == true
    }
}
