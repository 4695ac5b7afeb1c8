/*
 * Returns the login QR code from the account manager on the caller's thread without suspending, or
 * null when no manager is set.
 */
package com.tellaza.login.component.provider

import com.tellaza.login.component.data.GetLoginQRCodeInfo

class LoginQrCodeFetcher(
    private val provider: AccountProvider,
    private val width: Float,
    private val height: Float
) {
    fun fetch(): GetLoginQRCodeInfo? {
        return provider.accountManager?.getLoginQRCode(width, height)
    }

}
