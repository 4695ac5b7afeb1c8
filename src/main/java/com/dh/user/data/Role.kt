package com.dh.user.data

/**
 * A role an account can hold; index is its 1-based bit in the account's role mask.
 */
enum class Role(val index: Int) {
    lcdao(1),
    lcdaoGuest(2)
}
