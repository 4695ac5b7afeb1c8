/*
 * Passes a failed password change's exception unchanged to the callback's onFailure.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback

internal fun notifyModifyFailure(callBack: AccountCallback, e: Exception) {
    callBack.onFailure(e)
}
