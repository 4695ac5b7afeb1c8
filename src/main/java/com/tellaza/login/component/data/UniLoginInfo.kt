package com.tellaza.login.component.data

import com.lc.btl.lf.bean.DataInfo

/**
 * The cloud's answer to a sign-in step: the token name and token, the session, and what the cloud
 * says of the account (new, trusted terminal, phone).
 */
class UniLoginInfo : DataInfo() {
    var username: String? = null
    var token: String? = null
    var sessionId: String? = null
    var newUser: Boolean = false
    var isCreditTerminal: Boolean = false
    var phone: String? = null
}
