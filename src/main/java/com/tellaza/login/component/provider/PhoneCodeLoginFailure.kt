/*
 * Passes a failed phone-code login's exception unchanged to the callback's onFailure.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import com.tellaza.login.component.data.UniLoginInfo

internal fun notifyLoginFailure(callBack: AccountCallback, e: Exception) {
    callBack.onFailure(e)
}
