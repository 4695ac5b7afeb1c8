/*
 * Shows a countdown in the plugin's popup on each tick; on finish it hides the comment layout,
 * resets the countdown state to 0 and sends command 3026 to the player on port.
 */
package com.callevex.module.fragment.playback.plugin.sub_plugin

import android.os.CountDownTimer
import com.common.view.R

class DormancyCountDownTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    private val plugin: PlayMessagePlugin,
    private val port: Int,
    private val handle: Long?
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
  // 隐藏ui
        plugin.popupHolder?.setCommentLayoutVisible(false)
        plugin.countdownState = 0
        //发送命令
        plugin.playbackControl.getPlayer().sendCommand(port, 3026)
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates the seconds, so 4999 ms left shows 4s.
        plugin.popupHolder?.setCommentPart1("${plugin.fragment.getHostContext().getString(R.string.device_popup_dormancy_immediately)}    ${millisUntilFinished/1000}s     ")
    }
}
