package app.cache

/**
 * A channel's refs (its comma-separated capability and state names, as the device list gives them).
 */
class ChannelRefs(refs: String?) {

    private val names = refs?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    fun contains(name: String) = names.contains(name)
}
