package com.tellaza.login.component.data

import com.lc.btl.lf.bean.DataInfo

/**
 * An image code from the cloud: the picture (Base64 PNG), its id, and when it expires (ms).
 */
class UniImageValidCodeInfo : DataInfo() {
    var image: String? = null
    var codeId: String? = null
    var expiredTime: Long = 0
}
