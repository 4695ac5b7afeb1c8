package com.tellaza.login.component.provider

interface IAccountManager {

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
