package app.cache

/**
 * A channel's refs as the device list gives them: names (abilities, services, states) separated by
 * commas.
 */
class ChannelRefs(refs: String?) {
    private val names: Set<String> =
        refs?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet() ?: emptySet()

    fun contains(name: String): Boolean = names.contains(name)

    fun hasAbility(name: String): Boolean = names.contains(name)

    fun hasStatus(status: String): Boolean = names.contains(status)

    fun isSupported(name: String): Boolean = names.contains(name)
}
