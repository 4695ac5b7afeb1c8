package com.lc.media.components.utils

import android.os.Handler

/**
 * One pending delayed task on a handler: scheduling replaces the pending one, cancel drops it.
 */
class TaskQueue(private val handler: Handler) {
    private var pending: Runnable? = null

    fun schedule(delay: Long, func: () -> Unit) {
        cancel()
        val task = Runnable {
            pending = null
            func()
        }
        pending = task
        handler.postDelayed(task, delay)
    }

    fun cancel() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }

    fun release() {
        cancel()
    }
}
