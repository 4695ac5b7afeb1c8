package app.debug.tool

import android.content.Context
import app.debug.callback.ResultCallback
import app.debug.listener.LogListener
import app.debug.model.LogEntry
import app.debug.model.LogEntryInfo
import app.debug.service.HttpLogProvider
import app.mqtt.log.RequestLogEntry
import app.mqtt.log.ResponseLogEntry
import app.telberen.message.RequestInfo
import app.telberen.message.ResponseInfo
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The debug tool's HTTP log (ARouter "/debugTool/httpLog"): the app's cloud requests and device
 * (MQTT) requests with their answers and times, and the lines logged to it; the newest first, the
 * last [MAX] kept.
 */
@Route(path = "/debugTool/httpLog")
class HttpLogService : HttpLogProvider {

    override fun init(context: Context?) {
    }

    override fun getLogListener(): LogListener = LogListener { tag, log -> add(if (tag.isNullOrEmpty()) log else "$tag: $log") }

    override fun getResultCallback(): ResultCallback = ResultCallback { entry, info -> add(describe(entry) + " -> " + describe(info)) }

    private fun describe(entry: LogEntry?): String = when (entry) {
        is RequestInfo -> "POST " + entry.request?.uri + " " + entry.request?.body
        is RequestLogEntry -> "MQTT " + entry.request
        else -> entry.toString()
    }

    private fun describe(info: LogEntryInfo?): String = when (info) {
        is ResponseInfo -> "code " + info.response?.code + " (" + (info.endTime - info.startTime) + " ms)"
        is ResponseLogEntry -> info.response.toString() + " (" + (info.endTime - info.startTime) + " ms)"
        else -> info.toString()
    }

    companion object {
        const val MAX = 200

        private val lines = ArrayList<String>()

        @Synchronized
        fun add(line: String) {
            lines.add(0, line)
            while (lines.size > MAX) {
                lines.removeAt(lines.size - 1)
            }
        }

        /** The logged lines, the newest first. */
        @Synchronized
        fun lines(): List<String> = ArrayList(lines)
    }
}
