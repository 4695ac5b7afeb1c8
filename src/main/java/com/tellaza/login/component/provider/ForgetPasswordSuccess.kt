/*
 * Passes the shared expire value, written earlier by ForgetPasswordIo, to the callback's
 * onSuccess; if the holder is still null, no callback is made.
 */
package com.tellaza.login.component.provider

import kotlin.jvm.internal.Ref

/**
 * Description: AccountProvider forgetPassword Success Task
 */
internal class ForgetPasswordSuccess(
    private val task: ForgetPasswordAsyncTask,
    private val expire: Ref.ObjectRef<Boolean?>
) {
    fun run() {
        expire.element?.let {
            task.callBack.onSuccess(it)
        }
    }
}
