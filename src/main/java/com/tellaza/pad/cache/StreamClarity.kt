/*
 * Describes one selectable clarity of a video stream. Equality and hashing use only name,
 * imageSize and streamChannel, so two entries that differ only in isDefault are equal. toString
 * renders the object as JSON.
 */
package com.tellaza.pad.cache

import com.google.gson.Gson
import java.io.Serializable

data class StreamClarity(
    val name: String,
    val imageSize: Int,
    val streamChannel: Int,
    val isDefault: Boolean
): Serializable {

    /**
    *并非每个设备都支持，当清晰度名称还是超清，高清时，并不能表示该设备具备该能力，实际的清晰度由它返回的名称和返回的image_size决定
    */
    companion object{
        //4K
        const val IMAGE_SIZE_4K = -2021
        //高清
        const val IMAGE_SIZE_HD = -2022
    }

    /**
     * The hash uses the same three fields as equals, which keeps equal objects hashing alike.
     */
    override fun hashCode(): Int {
        val result = name.hashCode()
        var prime = 31
        // Int overflow wraps. Example: name "a" (hash 97), imageSize 0, streamChannel 0
        // gives ((97*31+0)*31+0)*31 = 2889727.
        var resultInt = result * prime + imageSize
        prime = 31
        resultInt = resultInt * prime + streamChannel
        prime = 31
        resultInt = resultInt * prime
        return resultInt
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, not just any StreamClarity-typed value.
        if (other == null || StreamClarity::class.java != other::class.java) return false
        val clarity = other as StreamClarity
        if (streamChannel != clarity.streamChannel) return false
        return if (imageSize != clarity.imageSize) {
            false
        } else name == clarity.name
    }

    override fun toString(): String {
        // A new Gson instance is created on each call.
        return Gson().toJson(this)
    }

    /**
     * Only channel 0 is main. Any other value, such as 1, reads as not main.
     */
    val isMainStream: Boolean
        get() = streamChannel == 0
}
