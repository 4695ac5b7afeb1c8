/*
 * Filters player result callbacks for device playback. Each callback is logged, then forwarded as
 * a normal play result, forwarded as a special result, or dropped. Playback speed changes are
 * published to observers as a PlaySpeedEvent. Subclasses supply getPlayCode, which replaces the
 * incoming code whenever dataType is 3.
 */
package com.lc.media.components.dev.listener

import android.os.Handler

import core.player.media.common.bean.event.PlaySpeedEvent
import core.player.media.common.util.PlayResultFactory
import core.player.media.common.util.thread.runOnHandler

import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.log.LCMediaLogger

/**
 * description: 设备播放回调监听
 */
abstract class DevPlayListener(handler: Handler) : BasePlayListener(handler) {

    /**
     * dataType 为 3 时作为结果 code 上报
     */
    abstract fun getPlayCode(): String

    override fun onPlayerResult(type: Int, code: String?, dataType: Int, domain: String?) {
        super.onPlayerResult(type, code, dataType, domain)
        LCMediaLogger.log(4, "DevPlayListener", "type:$dataType  code:$code")
        // A callback is forwarded for dataType 3 or 99 with any code, or for dataType 0 or 5 when
        // code matches one of the listed strings. A null code therefore only passes for 3 or 99.
        // For example, dataType 5 with "16390" passes, while "16392" falls to the else branch.
        if ((dataType == 0) && (
                    (code == "-1")
                            || (code == "0")
                            || (code == "1")
                            || (code == "3")
                            || (code == "7")
                            || (code == "12")
                            || (code == "99")
                            || (code == "101")
                    )
            || (dataType == 3)
            || (dataType == 99)
            || ((dataType == 5)
                    && (
                    (code == "-1")
                            || (code == "400000")
                            || (code == "401000")
                            || (code == "404000")
                            || (code == "403000")
                            || (code == "16390")
                            || (code == "408000")
                            || (code == "500000")
                            || (code == "503000")
                            || (code == "503001")
                            || (code == "504000")
                            || (code == "503006")
                            || (code == "503007")
                            || (code == "1000000")
                            || (code == "1000005"))
                    )
        ) {
            notifyPlayResult(PlayResultFactory.create(dataType, if (dataType == 3) getPlayCode() else code), domain)
        } else if (dataType == 5) {
            // Only "16392" goes out as a special result. Other unlisted dataType-5 codes, unlisted
            // dataType-0 codes and every other dataType are dropped after logging.
            when (code) {
                "16392" -> {
                    notifySpecialPlayResult(PlayResultFactory.create(dataType, code), domain)
                }
            }
        }
    }

    fun onPlaySpeedChanged(oSpeed: Int, nSpeed: Int) {
        // setChanged comes before notifyObservers so the change flag is set when observers are
        // notified. The block runs through runOnHandler with this listener's handler.
        runOnHandler(getHandler()) {
            setChanged()
            notifyObservers(PlaySpeedEvent(getPlayType(), oSpeed, nSpeed))
        }
    }
}
