/*
 * Performs the registration step, writing the API's answer into a caller-supplied holder; without
 * an accountApi, the holder is set to null.
 */
package com.tellaza.login.component.provider

import kotlin.jvm.internal.Ref

internal fun fetchRegister(
    provider: AccountProvider,
    type: String?,
    account: String?,
    valideCode: String?,
    password: String?,
    country: String?,
    areaCode: String?,
    info: Ref.ObjectRef<Any?>
) {
    // 尝试获取API实例
    val api = provider.accountApi
    info.element = api?.register(type, account, valideCode, password, country, areaCode,provider.timeoutMillis)
}
