/*
 * Stores a third-party login result in the ref deliverThirdAccountAuthResult later reads.
 */
package com.tellaza.login.component.provider

import com.dh.user.data.UniAccountUniversalInfo
import com.tellaza.login.component.data.UniLoginInfo
import kotlin.jvm.internal.Ref

/**
 * 第三方登录-拉去其他注册的用户信息
 */
internal fun fetchThirdAccountInfo(
    provider: AccountProvider,
    type: Any?,
    authCode: String,
    info: Ref.ObjectRef<UniLoginInfo?>
) {
    // A null manager leaves null in the ref; a wrong type throws ClassCastException.
    info.element = provider.accountManager?.loginWithThirdAccount(
        type as UniAccountUniversalInfo.ThirdAccountType,
        authCode
    )
}
