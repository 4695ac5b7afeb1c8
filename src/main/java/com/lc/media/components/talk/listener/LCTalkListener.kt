package com.lc.media.components.talk.listener

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.lc.media.components.event.talk.DataAnalysisEvent
import com.lc.media.components.event.talk.DataLengthEvent
import com.lc.media.components.event.talk.TalkErrorEvent
import com.lc.media.components.event.talk.TalkLoadingEvent
import com.lc.media.components.event.talk.TalkLogEvent
import com.lc.media.components.event.talk.TalkStoppedEvent
import com.lc.media.components.event.talk.TalkStreamLogEvent
import com.lc.media.components.event.talk.TalkingEvent
import com.lc.media.components.utils.TaskQueue
import com.lc.media.components.utils.TalkErrors
import com.lc.media.components.utils.thread.MainThreadTasks
import com.lechange.lcsdk.LCSDK_TalkerListener
import java.util.Observable

/**
 * Turns SDK talk callbacks into a state string ("STOPPED", "LOADING" or "TALKING") and events for
 * observers. State changes and the timeout queue run on the main thread through handler. The data
 * and log callbacks notify observers on the thread that called them. taskQueue holds the pending
 * start timeout, which success, failure and stop all cancel.
 */
class LCTalkListener : Observable(), LCSDK_TalkerListener {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs the scheduled start timeout on the main-thread handler.
     */
    val taskQueue = TaskQueue(handler)
    var state: String = "STOPPED"

    fun release() {
        taskQueue.release()
        deleteObservers()
    }

    fun handleFailure(errorCode: Int) {
        MainThreadTasks.runOnMain(handler) {
            // Cancelling here stops an earlier timeout from firing a second failure.
            taskQueue.cancel()
            state = "STOPPED"
            // Observable skips notifyObservers unless setChanged was called first, so each event
            // is preceded by it.
            setChanged()
            notifyObservers(TalkErrorEvent(errorCode))
        }
    }

    /**
     * Runs func after delay milliseconds unless cancelled, and sets LOADING at once.
     */
    fun scheduleTalkStart(delay: Long, func: () -> Unit) {
        MainThreadTasks.runOnMain(handler) {
            taskQueue.schedule(delay, func)
            state = "LOADING"
            setChanged()
            notifyObservers(TalkLoadingEvent())
        }
    }

    fun stopTalk() {
        MainThreadTasks.runOnMain(handler) {
            taskQueue.cancel()
            state = "STOPPED"
            setChanged()
            notifyObservers(TalkStoppedEvent())
        }
    }

    override fun onTalkBegan() {
    }

    override fun onTalkPlayReady() {
    }

    override fun onAudioRecord(data: ByteArray?, length: Int, encodeType: Int, sampleRate: Int, sampleDepth: Int) {
    }

    override fun onAudioReceive(data: ByteArray?, length: Int, encodeType: Int, sampleRate: Int, sampleDepth: Int) {
    }

    override fun onIVSInfo(info: String?, type: Long, time: Long, length: Long) {
    }

    /**
     * Success is only the result and type pairs ("4", 0), ("0", 3) and ("1000", 5);
     * TextUtils.equals treats a null result as no match. Any other pair, such as ("1", 0), is
     * mapped by TalkErrors.toErrorCode and reported as a failure.
     */
    override fun onTalkResult(result: String?, type: Int) {
        if ((TextUtils.equals(result, "4") && type == 0) ||
            (TextUtils.equals(result, "0") && type == 3) ||
            (TextUtils.equals(result, "1000") && type == 5)
        ) {
            MainThreadTasks.runOnMain(handler) {
                taskQueue.cancel()
                state = "TALKING"
                setChanged()
                notifyObservers(TalkingEvent())
            }
        } else {
            val er = TalkErrors.toErrorCode(type, result)
            handleFailure(er)
        }
    }

    /**
     * Sends the event with code 0 even when data is null.
     */
    override fun onDataAnalysis(data: String?) {
        setChanged()
        notifyObservers((DataAnalysisEvent(0, data)))
    }

    /**
     * Null log text is dropped and sends no event.
     */
    override fun onTalkStreamLogInfo(info: String?) {
        if (info != null) {
            setChanged()
            notifyObservers(TalkStreamLogEvent(info))
        }
    }

    override fun onDataLength(length: Int) {
        setChanged()
        notifyObservers(DataLengthEvent(length))
    }

    override fun onTalkLogMessage(message: String?) {
        if (message != null) {
            setChanged()
            notifyObservers(TalkLogEvent(message))
        }
    }
}
