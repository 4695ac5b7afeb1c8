/*
 * Performs the phone-code login step that runs on the IO dispatcher and stores the result in the
 * holder shared with phoneCodeLoginTask; a null accountManager leaves the holder null.
 */
package com.tellaza.login.component.provider

import com.tellaza.login.component.data.UniLoginInfo
import kotlin.jvm.internal.Ref

internal fun fetchPhoneCodeLogin(
    provider: AccountProvider,
    userName: String?,
    code: String?,
    areaCode: String?,
    info: Ref.ObjectRef<UniLoginInfo?>
) {
    // 获取账户存取服务实例
    val accessor = provider.accountManager

    // 尝试使用用户名、验证码和区域码进行登录
    info.element = accessor?.loginWithToken(userName, code, areaCode)
}
