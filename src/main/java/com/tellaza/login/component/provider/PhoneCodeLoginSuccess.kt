/*
 * Delivers a login result to onSuccess; when the holder is still null, neither callback is
 * invoked.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import com.tellaza.login.component.data.UniLoginInfo
import kotlin.jvm.internal.Ref

internal fun notifyLoginSuccess(callBack: AccountCallback, info: Ref.ObjectRef<UniLoginInfo?>) {
    info.element?.let {
        callBack.onSuccess(it)
    }
}
