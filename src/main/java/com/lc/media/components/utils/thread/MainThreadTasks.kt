package com.lc.media.components.utils.thread

import android.os.Handler
import android.os.Looper

/**
 * Runs a task on the handler's thread: at once when already there, else posted.
 */
object MainThreadTasks {
    @JvmStatic
    fun runOnMain(handler: Handler, task: () -> Unit) {
        if (Looper.myLooper() == handler.looper) {
            task()
        } else {
            handler.post(task)
        }
    }
}
