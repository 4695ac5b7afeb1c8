package com.lc.media.components.utils

/**
 * Turns a failed talk result of the SDK (its type and result text) into one error code: the
 * result's number when it has one, else -1; a result of the HTTP talk (type 5) keeps its own code
 * space above 100000.
 */
object TalkErrors {
    @JvmStatic
    fun toErrorCode(type: Int, result: String?): Int {
        val code = result?.trim()?.toIntOrNull() ?: return -1
        return if (type == 5 && code < 100000) 100000 + code else code
    }
}
