package com.tellaza.login.component.provider

import com.dh.user.data.UniAccountUniversalInfo

// 解绑邮箱/手机
internal fun AccountProvider.unbindEmailOrPhoneResult(accountTyle: String, account: String, valideCode: String): Any? {
    // Unlike binding, areaCode and merge are left unset here.
    val accountUniversalInfo = UniAccountUniversalInfo().apply {
        this.accountType = UniAccountUniversalInfo.AccountType.fromValue(accountTyle)
        this.account = account
        this.valideCode = valideCode
    }
    // Runs on the caller's thread and returns null when getAccountApi() is null.
    return getAccountApi()?.unbindEmailOrPhone(accountUniversalInfo, getUnbindType())
}
