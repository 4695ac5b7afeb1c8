package com.tellaza.login.component.provider

class LoginQrCodeFetcher(
    private val provider: AccountProvider,
    private val width: Float,
    private val height: Float
) {
    /**
     * Runs on the caller's thread; returns null when no account manager exists.
     */
    fun fetch(): String? {
        return provider.getAccountManager()?.getLoginQRCode(width, height)
    }

}
