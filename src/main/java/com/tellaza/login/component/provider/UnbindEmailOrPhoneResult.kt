package com.tellaza.login.component.provider

import com.dh.user.data.UniAccountUniversalInfo

// 解绑邮箱/手机
internal fun AccountProvider.unbindEmailOrPhoneResult(accountTyle: String?, account: String?, valideCode: String?): Boolean? {
    // Unlike binding, areaCode and merge are left unset here.
    val accountUniversalInfo = UniAccountUniversalInfo().apply {
        this.accountType = UniAccountUniversalInfo.AccountType.getValue(accountTyle)
        this.account = account
        this.valideCode = valideCode
    }
    // Runs on the caller's thread and returns null when accountApi is null.
    return accountApi?.unbindEmailOrPhone(accountUniversalInfo, timeoutMillis)
}
