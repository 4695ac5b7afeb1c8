package com.tellaza.login.component.data

import com.lc.btl.lf.bean.DataInfo

/**
 * The cloud's verdict on a slider captcha result.
 */
class CheckGeeTestValidInfo : DataInfo() {
    var result: String? = null
}
