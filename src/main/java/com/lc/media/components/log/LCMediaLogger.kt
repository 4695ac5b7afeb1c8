/*
 * Prints log text through Android's Log class, dropping any message whose level is above logLevel
 * and splitting long text into pieces so logcat shows all of it. log picks the Log method for the
 * level and hands each piece to it through logInChunks.
 */
package com.lc.media.components.log

import android.util.Log

/**
 * 自定义日志打印，修复logcat中log只显示一部分的问题
 */
object LCMediaLogger {
    var logLevel: Int = -1
        set(value) {
            field = value
        }

    /**
     * True only when logLevel is 1 or more, although log still prints level 0 when logLevel is 0.
     */
    val isEnabled: Boolean
        get() {
            return logLevel > 0
        }

    fun logInChunks(tag: String, content: String, block: (String, String) -> Unit) {
        var subStr = content
        // Each piece is at most 2001 minus the tag length characters, e.g. a 1-character tag and
        // 4500 characters of content give pieces of 2000, 2000 and 500.
        val defKey = 2001 - tag.length
        while (subStr.length > defKey) {
            val now = subStr.substring(0, defKey)
            block(tag, now)
            subStr = subStr.substring(defKey)
        }
        // The remainder is always passed on, so empty content still gives one call with an empty
        // string.
        block(tag, subStr)
    }

    fun log(level: Int, tag: String, content: String) {
        // A message prints only when its level is at or below logLevel, so the default of -1 drops
        // every level from 0 up.
        if (logLevel < level) return
        when (level) {
            // Levels 0 and 1 both go to Log.e, 5 and 6 both go to Log.v, and any other level
            // prints nothing.
            0 -> {

                logInChunks(tag, content) { mTag, mContent ->
                    Log.e(mTag, mContent)
                }
            }
            1 -> {

                logInChunks(tag, content) { mTag, mContent ->
                    Log.e(mTag, mContent)
                }
            }
            2 -> {
                logInChunks(tag, content) { mTag, mContent ->
                    Log.w(mTag, mContent)
                }
            }
            3 -> {
                logInChunks(tag, content) { mTag, mContent ->
                    Log.i(mTag, mContent)
                }
            }
            4 -> {
                logInChunks(tag, content) { mTag, mContent ->
                    Log.d(mTag, mContent)
                }
            }
            5 -> {
                logInChunks(tag, content) { mTag, mContent ->
                    Log.v(mTag, mContent)
                }
            }
            6 -> {
                logInChunks(tag, content) { mTag, mContent ->
                    Log.v(mTag, mContent)
                }
            }
            else -> {
            }
        }
    }
}
