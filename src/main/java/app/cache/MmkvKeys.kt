package app.cache

import app.core.play.cache.RealTimeCache

/**
 * Keys of the per-channel flags in the MEDIA_DOCUMENT store.
 */
object MmkvKeys {
    /** The channel's sound flag (the key live play uses too). */
    @JvmStatic
    fun documentKey(channelKey: String): String = RealTimeCache.documentKey(channelKey)
}
