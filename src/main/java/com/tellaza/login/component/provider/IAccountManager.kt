package com.tellaza.login.component.provider

interface IAccountManager {

    /** Moves the signed-in account to another country; the updated user info. */
    fun switchCountry(country: String?): com.dh.user.data.UniUserInfo?

    /** The cloud host the account talks to. */
    fun getHost(): String

    fun getSavedPassword(): String

    fun getSavedUserName(): String

    /**
     * Signs in (isAccountLogin: with the account name and password, else with a "token/" name and
     * its token); ignoreError keeps the previous sign-in when it fails.
     */
    fun login(username: String, password: String, longitude: Double, latitude: Double, areaCode: String,
              isAccountLogin: Boolean, ignoreError: Boolean, isNewUser: Boolean): com.dh.user.data.UniUserInfo?

    /**
     * Ordinals follow declaration order, so reordering entries changes any ordinal-based values.
     */
    enum class AccountType {
        None,
        Third,
        Phone,
        Email,
        Both
    }

    companion object
}
