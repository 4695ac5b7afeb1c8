/*
 * Countdown for the record view: each tick writes the remaining whole seconds into the record
 * holder's comment text. On finish it updates the player state when a play handle exists, hides
 * the comment layout, sets streamHandle to 0 and sends command 3026 on port.
 */
package com.callevex.module.fragment.playback.plugin.sub_plugin

import android.os.CountDownTimer
import app.playback.alarm.updatePlayerState
import com.common.view.R

class RecordDormancyCountDownTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    private val plugin: PlayRecordVideoPlugin,
    private val port: Int,
    private val handle: Long?
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        if (plugin.playbackController.getPlayHandle() != null) {
            plugin.playbackController?.updatePlayerState()
        }
        plugin.recordHolder?.setCommentLayoutVisible(false)
        plugin.streamHandle = 0
        //发送命令
        plugin.playbackController.getPlayer().sendCommand(port, 3026)
    }

    override fun onTick(millisUntilFinished: Long) {
        // Seconds are truncated, so 1500 ms left shows 1s.
        plugin.recordHolder?.setCommentText("${plugin.fragment.getHostContext().getString(R.string.device_popup_dormancy_immediately)}    ${millisUntilFinished/1000}s     ")
    }
}
