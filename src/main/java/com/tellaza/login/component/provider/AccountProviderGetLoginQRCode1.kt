/*
 * Fetches login QR code info on the IO dispatcher and reports it through AccountCallback on the
 * main dispatcher. The outer class holds provider, size and callback, and the IO step reads them,
 * writing its result into the shared Ref, which the outer class reads only after that IO block
 * returns.
 */
package com.tellaza.login.component.provider

import common.callback.account.AccountCallback
import com.tellaza.login.component.data.GetLoginQRCodeInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountProviderGetLoginQRCode1(
    val provider: AccountProvider,
    val width: Float,
    val height: Float,
    val callBack: AccountCallback
) {

    suspend operator fun invoke() {
        // Filled in by the IO step, then handed to the callback on the main thread
        val expire = Ref.ObjectRef<GetLoginQRCodeInfo?>()
        expire.element = null
        try {
            withContext(Dispatchers.IO) {
                AccountProviderGetLoginQRCode11(this@AccountProviderGetLoginQRCode1, expire).invoke()
            }
            withContext(Dispatchers.Main) {
                // A null result calls neither onSuccess nor onFailure, so the caller gets no
                // callback.
                expire.element?.let { callBack.onSuccess(it) }
            }
        }catch (e: Exception) {
            // This catches failures from the fetch and also any exception thrown by onSuccess,
            // which then reaches onFailure.
            withContext(Dispatchers.Main) {
                callBack.onFailure(e)
            }
        }


    }
}

/**
 * The IO step of AccountProviderGetLoginQRCode1: fetches the sign-in code into expire.
 */
class AccountProviderGetLoginQRCode11(
    private val outer: AccountProviderGetLoginQRCode1,
    private val expire: Ref.ObjectRef<GetLoginQRCodeInfo?>
) {
    operator fun invoke() {
        expire.element = LoginQrCodeFetcher(outer.provider, outer.width, outer.height).fetch()
    }
}
