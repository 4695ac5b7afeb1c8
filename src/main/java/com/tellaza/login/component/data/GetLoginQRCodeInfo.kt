package com.tellaza.login.component.data

import com.lc.btl.lf.bean.DataInfo

/**
 * A sign-in code for the QR page: the code a signed-in phone confirms, and when it expires (ms).
 */
class GetLoginQRCodeInfo : DataInfo() {
    var loginCode: String? = null
    var expiredTime: Long = 0
}
