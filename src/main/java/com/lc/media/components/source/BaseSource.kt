package com.lc.media.components.source

/**
 * Common settings of every media source handed to the player.
 */
interface BaseSource {
    /**
     * Whether the stream may be decoded in hardware.
     */
    var isSupportHardDecoding: Boolean

    /**
     * Noise reduction level; -1 for the player's default.
     */
    var noiseLevel: Int
}
