/*
 * Builds the live-preview control bar from one inflated layout and sends every control's taps to
 * the same LivePreviewPlugin, which serves as the shared click listener. The siren and white-light
 * countdown views reach the plugin through their countdown listener instead of setOnClickListener.
 * The support flags and the stream name are delegated properties bound to their views, so reading
 * or assigning them goes through the view rather than through a stored field. Release runs the
 * host's own teardown, then stops both countdowns.
 */
package com.callevex.module.fragment.live.view_holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.view.binding.SelectedViewDelegate
import app.view.binding.provideDelegate
import app.dialog2.DialogHost
import com.tellaza.pad.base.R as BaseR
import com.tellaza.pad.ui.CountDownView
import com.callevex.module.R
import com.callevex.module.fragment.live.LivePreviewPlugin

class LiveOperHolder(
    plugin: LivePreviewPlugin, inflater: LayoutInflater, parent: ViewGroup?
) : DialogHost() {
    /**
     * The layout is inflated with attachToRoot false, so parent only supplies layout parameters
     * and the view is not added to it here.
     */
    override val rootView: View =
        inflater.inflate(R.layout.play_module_live_oper_holder, parent, false)
    val playButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_play).apply {
        setOnClickListener(plugin)
    }
    val soundButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_sound).apply {
        setOnClickListener(plugin)
    }
    val ptzButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_ptz).apply {
        setOnClickListener(plugin)
    }
    val openDoorButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_opendoor).apply {
        setOnClickListener(plugin)
    }
    val sirenButton = rootView.findViewById<CountDownView>(R.id.iv_siren).apply {
        // Inside apply, this is the CountDownView itself, so the plugin receives the siren view as
        // the clicked view, just as it does for the ordinary listeners.
        onCountDownListener = { plugin.onClick(this) }
    }
    val whiteLightButton = rootView.findViewById<CountDownView>(R.id.iv_whitelight).apply {
        onCountDownListener = { plugin.onClick(this) }
    }
    val silenceButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_silence).apply {
        setOnClickListener(plugin)
    }
    val definitionText: TextView = rootView.findViewById<TextView>(R.id.tv_definition).apply {
        setOnClickListener(plugin)
    }
    val talkButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_talk).apply {
        setOnClickListener(plugin)
    }
    var recordButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_record).apply {
        setOnClickListener(plugin)
    }
    val snapButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_snap).apply {
        setOnClickListener(plugin)
    }
    val editDeviceButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_edit_device).apply {
        setOnClickListener(plugin)
    }

    // Each flag is bound to its view through the provideDelegate extensions
    var supportPTZ by ptzButton
    var supportOpenDoor by openDoorButton
    var supportSiren by sirenButton
    var supportWhiteLight by whiteLightButton
    var supportSilence by silenceButton
    var streamName by definitionText
    var supportTalk by talkButton
    /**
     * SelectedViewDelegate gets the recordButton instance present at construction, so a later
     * reassignment of recordButton does not rebind this property.
     */
    var recordSelected by SelectedViewDelegate(recordButton)
    var supportEditDevice by editDeviceButton

    /**
     * Only sound, PTZ, talk, open-door, record and snap follow the flag. Play, siren, white light,
     * silence, definition and edit-device keep their current state. With false, talk also switches
     * to the disabled intercom background.
     */
    fun setControlsEnabled(enabled: Boolean) {
        soundButton.isEnabled = enabled
        ptzButton.isEnabled = enabled
        talkButton.isEnabled = enabled
        talkButton.apply {
            setBackgroundResource(if (!enabled) BaseR.mipmap.video_fullscreenbtn_intercom_d else BaseR.mipmap.video_fullscreenbtn_intercom)
            isEnabled = enabled
        }
        openDoorButton.isEnabled = enabled
        recordButton.isEnabled = enabled
        snapButton.isEnabled = enabled
    }

    override fun release() {
        super.release()
        whiteLightButton.stopCountDown()
        sirenButton.stopCountDown()
    }

    /**
     * One flag drives both countdown views. False sets fixed disabled images, and true sets
     * selector drawables whose image can follow the view's state.
     */
    fun setSirenWhiteLightState(isOpen: Boolean) {
        sirenButton.apply {
            setImageSource(
                if (!isOpen) BaseR.mipmap.video_fullscreenbtn_siren_d else BaseR.drawable.play_module_siren_selector)
            this.isOpen = isOpen
        }
        whiteLightButton.apply {
            setImageSource(
                if (!isOpen) BaseR.mipmap.video_fullscreenbtn_whitelight_d else BaseR.drawable.play_module_whitelight_selector)
            this.isOpen = isOpen
        }
    }

}
