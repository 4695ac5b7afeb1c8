/*
 * Builds a UniAccountUniversalInfo from the string arguments and asks the account API for a
 * verification code, storing whether it succeeded in the shared BooleanRef.
 */
package com.tellaza.login.component.provider

import com.dh.user.data.UniAccountUniversalInfo
import kotlin.jvm.internal.Ref

class AccountProviderGetValidCodeAsync11(
    private val provider: AccountProvider,
    private val type: String?,
    private val account: String?,
    private val usage: String?,
    private val areaCode: String?,
    private val expire: Ref.BooleanRef
) {

    operator fun invoke() {
        val uniAccountUniversalInfo = UniAccountUniversalInfo()
        uniAccountUniversalInfo.accountType = UniAccountUniversalInfo.AccountType.getValue(type)
        uniAccountUniversalInfo.account = account
        // A null usage stays null without calling valueOf.
        uniAccountUniversalInfo.usage = usage?.let { UniAccountUniversalInfo.Usage.valueOf(it) }
        uniAccountUniversalInfo.areaCode = areaCode
        // Comparing with true turns a null accountApi or a null result into false.
        expire.element =
            provider.accountApi?.getValidCode(uniAccountUniversalInfo, provider.timeoutMillis) == true
    }
}
