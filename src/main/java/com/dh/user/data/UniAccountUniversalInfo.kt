/*
 * Mutable record for account flows, built by companion factories that set accountType, usage and
 * account, with nested enums naming the flows, pages and third-party types. The factories differ
 * only in account type and where the account comes from. createPhoneInfoFromUser copies phone and
 * areaCode from a UniUserInfo, while the other two take a raw account string and leave areaCode at
 * its empty default. All remaining fields start empty, null or false and are filled in later by
 * callers.
 */
package com.dh.user.data

import com.lc.btl.lf.bean.DataInfo

class UniAccountUniversalInfo: DataInfo() {

    companion object {
        fun createEmailInfo(account: String?, usage: Usage?): UniAccountUniversalInfo {
            return UniAccountUniversalInfo().apply {
                accountType = AccountType.Email
                this.usage = usage
                this.account = account
            }
        }

        /**
         * Reads phone through UniUserInfo's getter, so a stored null or empty phone becomes an
         * empty account string.
         */
        fun createPhoneInfoFromUser(uniUserInfo: UniUserInfo, usage: Usage?): UniAccountUniversalInfo {
            return UniAccountUniversalInfo().apply {
                accountType = AccountType.Phone
                this.usage = usage
                this.account = uniUserInfo.phone
                this.areaCode = uniUserInfo.areaCode
            }
        }

        fun createPhoneInfo(account: String?, usage: Usage?): UniAccountUniversalInfo {
            return UniAccountUniversalInfo().apply {
                accountType = AccountType.Phone
                this.usage = usage
                this.account = account
            }
        }
    }

    enum class ThirdAccountType(var type: String) {
        Weixin("weixin"), Facebook("facebook")
    }

    enum class Page{
        Forgetpassword,
        ChangeAccountPage,
        GoBindAccountPage,
        FromBindAccountPage,
        FromSelectCountryPage
    }

    enum class AccountType(var type: String) {
        Email("email"), Phone("phone");

        companion object {
            /**
             * Matches the raw type string exactly and case-sensitively, and null or unknown input
             * returns null. For example, "email" gives Email but "Email" gives null.
             */
            @JvmStatic
            fun getValue(value: String?) = values().find { value == it.type }
        }
    }

    /**
     * account, areaCode, export, phone, email and conutry default to an empty string rather than
     * null, though callers may still assign null.
     */
    var account: String? = ""

    var areaCode: String? = ""

    var export: String? = ""

    var accountType: AccountType? = null

    var usage: Usage? = null

    var originalPassword: String? = null

    var password: String? = null

    var valideCode: String? = null

    var setPasswordValideCode: String? = null

    var isThirdAccount: Boolean = false

    var cancelDeviceSn: String? = null

    var phone: String? = ""
    var email: String? = ""
    var conutry: String? = ""
    var merge:Int=0

    enum class Usage {
        Login,
        Register,
        ChangeAccount,//修改账号
        BindAccount,//绑定账号
        UnBindAccount,
        ResetPassword,//修改登录密码
        GenerateSnapkey,
        TransferDevices,
        AccountCancellation,
        ExportAccountInfo,
        CloudStorage,
        DeviceCancel,
        ResetCustomPassword,
        SMSLogin,
        SetUserPassword,
        ObtainApSnapKey,
        GrantingCredit;
    }

    enum class QrcodeStatus{
        unscan, scanned, login, cancel, expire;
    }
}
