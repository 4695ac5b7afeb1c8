/*
 * Holds a channel's picture URL and type, as LCMediaChannel.picConfig reads them; being
 * Serializable, it can go through Java serialization.
 */
package com.tellaza.pad.cache

import java.io.Serializable

/**
 * Equality and hashing compare both fields, so two configs match only when URL and type both
 * agree.
 */
data class LCPicConfig(
    val picUrl: String,
    val picType: String
) : Serializable
