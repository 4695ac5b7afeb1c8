package com.tellaza.pad.cache

/**
 * The abilities of a channel, read from its refs (names separated by commas).
 */
class LCMediaFunctionsConfig(refs: String?) {
    private val abilities: Set<String> =
        refs?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet() ?: emptySet()

    fun hasAbility(name: String): Boolean = abilities.contains(name)

    /** The stream must go through the media relay. */
    fun isForceMts(): Boolean = hasAbility("ForceMts")

    fun isSdCardSupported(): Boolean = hasAbility("LocalStorage")

    fun isSupportCloud(): Boolean = hasAbility("CloudStorage")

    fun hasCloudStorage(): Boolean = isSupportCloud()

    /** Pan only (left and right). */
    fun supportTwoPTZ(): Boolean = hasAbility("PtzMoveTwoLR")

    /** Pan and tilt in four directions. */
    fun supportFourPTZ(): Boolean = hasAbility("PtzMoveFour")

    /** Any pan/tilt control. */
    fun supportPTZ(): Boolean = supportTwoPTZ() || supportFourPTZ() || hasAbility("PtzMoveEight")
}
