/*
 * User profile record whose custom getters turn null or empty text into an empty string, so
 * readers of country, phone, names, type and URLs get a non-null value. headIconUrl reads through
 * userIcon, whose getter never returns null, and falls back to an empty string when no avatar URL
 * is set. The other fields are plain mutable properties with zero, false or empty defaults.
 */
package com.dh.user.data

import android.text.TextUtils
import com.lc.btl.lf.bean.DataInfo

class UniUserInfo : DataInfo() {

    var userType = 0
    var userId: Long = 0
    var role = 0
    /**
     * Read-only and fixed at "on", with no setter to change it.
     */
    val cloudStorageShow = "on"
    /**
     * 是否是新用户
     */
    var isNewUser = false
    var hasPwd = false
    var setPasswordValidCode: String? = null
    var serviceReview: String? = null
    var isTerminalManageAlert: Boolean = false
    var isTerminalManageState: Boolean = false
    /**
     * country and preCountry map only null to empty. The fields below that use TextUtils.isEmpty
     * collapse both null and "" to "", so phone = null reads back as "".
     */
    var country: String? = ""
        get() = field ?: ""
        set(value) {
            field = value
        }
    /**
     * 地理位置
     */
    var areaCode: String? = ""
    var provinceCode: String? = ""
    var provinceName: String? = ""
    var cityCode: String? = ""
    var cityName: String? = ""
    var birthday: String? = ""
    var gender: String? = ""
    var phone: String? = null
        get() = if (TextUtils.isEmpty(field)) "" else field
        set(value) {
            field = value
        }
    var entryUrl: String? = ""
        get() = if (TextUtils.isEmpty(field)) "" else field
        set(value) {
            field = value
        }
    var entryUrlV2: String = ""
        get() = if (TextUtils.isEmpty(field)) "" else field
        set(value) {
            field = value
        }

    var preCountry: String? = ""
        get() = field ?: ""
        set(value) {
            field = value
        }
    var email: String? = ""
    var nickName: String = ""
        get() = if (TextUtils.isEmpty(field)) "" else field
        set(value) {
            field = value
        }
    var weixinName: String? = ""
        get() = if (TextUtils.isEmpty(field)) "" else field
        set(value) {
            field = value
        }
    var facebookName: String? = ""
        get() = if (TextUtils.isEmpty(field)) "" else field
        set(value) {
            field = value
        }
    var type: String = ""
        get() = if (TextUtils.isEmpty(field)) "" else field
        set(value) {
            field = value
        }

    // a missing icon yields a fresh empty one without storing it
    var userIcon: UserIcon? = UserIcon()
        get() = field ?: UserIcon()

    /**
     * Java-style accessor that returns the same value as the hasPwd property.
     */
    fun hasPwd(): Boolean = hasPwd

    companion object {
        private const val serialVersionUID = 1L
    }

    class UserIcon : DataInfo() {
        var avatarUrl: String? = ""
        var avatarMD5: String? = ""
        var lastMD5: String? = ""
    }

    val headIconUrl: String
        get() {
            // userIcon never yields null through its getter, so the elvis only covers a null
            // avatarUrl.
            val url = userIcon?.avatarUrl ?: ""
            return if (!TextUtils.isEmpty(url)) url else ""
        }
}
