package com.lc.media.components.talk

import com.lc.media.components.base.TalkSource
import com.lc.media.components.talk.controller.TalkController
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.listener.LCTalkListener
import com.lc.media.components.talk.observer.TalkObserver
import com.lc.media.components.talk.source.DeviceChannelId
import com.lc.media.components.talk.source.LCTalkSource

/**
 * Runs one talk session. startTalk stores the source, arms a 25-second timeout on LCTalkListener
 * and starts TalkController by source type. The listener turns SDK results into a state string and
 * events for observers. An internal observer stops the controller on any failure, and
 * replaceObserver keeps one external observer registered ahead of it. stopTalk releases both parts
 * and clears the source, while reset only stops them and sends a stopped event.
 */
class LCTalkPlugin @JvmOverloads constructor(
    enabled: Boolean = false,
) {
    private val controller = TalkController()
    private val listener = LCTalkListener()
    var talkSource: TalkSource? = null
        private set

    /**
     * Stops the controller whenever a talk failure event arrives, whichever observer is registered
     * alongside it.
     */
    private val observer = object : TalkObserver() {
        override fun onTalkFailed(result: Int) {
            super.onTalkFailed(result)
            controller.stopTalk()
        }
    }

    private var externalObserver: TalkObserver? = null

    init {
        controller.setTalkListener(listener)
        controller.setEnabled(enabled)
        // Until replaceObserver is called from outside, the internal observer is also held as
        // externalObserver, and Observable skips the second add of the same object.
        replaceObserver(observer)
    }

    // 外部观察者放在内部观察者之前注册
    fun replaceObserver(observer: TalkObserver) {
        // Both are removed before adding so repeated calls do not stack observers, and the
        // external observer is always added before the internal one.
        listener.deleteObserver(this.observer)
        externalObserver?.let { listener.deleteObserver(it) }
        externalObserver = observer
        listener.addObserver(observer)
        listener.addObserver(this.observer)
    }

    /**
     * Returns the listener's state only when the current source matches name and type, and also
     * pid for an LCTalkSource. Otherwise it returns "STOPPED", including when no source is set.
     */
    fun getTalkState(sourceName: String?, type: Int, pid: String): String {
        val source = talkSource
        if (source is LCTalkSource) {
            return if (source.getName() ==
                sourceName && talkSource?.getType() == type && (talkSource as LCTalkSource).getPid() == pid
            ) {
                listener.state
            } else {
                "STOPPED"
            }
        }
        return if (source?.getName() ==
            sourceName && talkSource?.getType() == type
        ) {
            listener.state
        } else {
            "STOPPED"
        }
    }

    val isPrepared: Boolean
        get() = controller.isPrepared()

    val isTalking: Boolean
        get() = "TALKING" == listener.state

    fun stopTalk() {
        // Releasing the listener removes every observer, the internal one included, so events
        // reach no one until replaceObserver is called again.
        controller.release()
        listener.release()
        talkSource = null
    }

    fun isSpeakerOn(isOn: Boolean): Boolean {
        return if (isOn) {
            // Returns whatever the controller reports for the switch.
            controller.openSpeaker()
        } else {
            controller.closeSpeaker()
        }
    }

    fun isMicOn(isOn: Boolean): Boolean {
        return if (isOn) {
            controller.openMic()
        } else {
            controller.closeMic()
        }
    }

    fun sendSpeech(speech: SpeechEntity): Boolean {
        return controller.sendSpeech(speech)
    }

    fun startTalk(src: TalkSource) {
        talkSource = src
        // 25 秒内未进入对讲状态时停止对讲并回调失败
        listener.scheduleTalkStart(25000) {
            controller.stopTalk()
            listener.handleFailure(100001)
        }
        // A source of any other type fails at once with 100005, but the timeout stays scheduled
        // until handleFailure cancels it on the main thread.
        when (src) {
            is DeviceChannelId -> {
                controller.startChannelTalk(src)
            }
            is LCTalkSource -> {
                controller.startSourceTalk(src)
            }
            else -> listener.handleFailure(100005)
        }
    }

    /**
     * 重置对讲的状态 [TalkController] 和 [LCTalkListener]
     * 先 controller.stopTalk()，再 listener.stopTalk()
     */
    fun reset() {
        // The controller is stopped first, then the listener cancels the timeout and reports
        // STOPPED.
        controller.stopTalk()
        listener.stopTalk()
    }

    companion object
}
