/*
 * Hands login info from the shared ref to onSuccess; an empty ref triggers no callback.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import com.tellaza.login.component.data.UniLoginInfo
import kotlin.jvm.internal.Ref

/**
 * 第三方登录-拉取到用户信息后进行回调
 */
internal fun deliverThirdAccountAuthResult(
    info: Ref.ObjectRef<UniLoginInfo?>,
    callBack: AccountCallback
) {
    info.element?.run {
        callBack.onSuccess(this)
    }
}
