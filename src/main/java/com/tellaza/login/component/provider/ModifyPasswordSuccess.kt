/*
 * Hands a password-change result to onSuccess; when the holder is still null, no callback fires.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import kotlin.jvm.internal.Ref

internal fun notifyModifySuccess(callBack: AccountCallback, info: Ref.ObjectRef<Boolean?>) {
    info.element?.let {
        callBack.onSuccess(it)
    }
}
