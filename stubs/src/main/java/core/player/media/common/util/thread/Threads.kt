// Stand-in for the device maker's media SDK helper runOnHandler (native SDK, not available here):
// runs a task on a handler's thread, at once when already on it.
package core.player.media.common.util.thread

import android.os.Handler
import android.os.Looper

fun runOnHandler(handler: Handler, task: () -> Unit) {
    if (Looper.myLooper() == handler.looper) task() else handler.post(task)
}
