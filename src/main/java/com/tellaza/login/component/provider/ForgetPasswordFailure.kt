/*
 * Reports the stored exception to the forget-password task's callback through onFailure, on
 * whichever thread calls run.
 */
package com.tellaza.login.component.provider

/**
 * Description: AccountProvider forgetPassword Failure Task
 */
internal class ForgetPasswordFailure(
    private val task: ForgetPasswordAsyncTask,
    private val e: Exception
) {
    fun run() {
        task.callBack.onFailure(e)
    }
}
