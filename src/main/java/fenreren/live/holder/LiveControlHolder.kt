/*
 * Inflates the live-preview control bar, sets the plugin as click listener of every button and of
 * the definition text, and exposes some view states as delegated properties. setControlsEnabled
 * switches the sound, PTZ, talk, snapshot and record buttons together, while the play button and
 * the definition text keep their enabled state.
 */
package fenreren.live.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.dialog2.DialogHost
import app.view.binding.SelectedViewDelegate
import app.view.binding.provideDelegate
import com.easy.play.R
import com.easy.play.fragment.live.EasyLivePreviewPlugin

class LiveControlHolder(plugin: EasyLivePreviewPlugin, inflater: LayoutInflater, parent: ViewGroup?) : DialogHost() {
    override val rootView: View = inflater.inflate(R.layout.easy_play_module_live_oper_holder, parent, false)

    val playButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_play).apply {
        setOnClickListener(plugin)
    }
    val ptzButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_ptz).apply {
        setOnClickListener(plugin)
    }
    // Delegated to the view through the provideDelegate extensions in app.view.binding
    var supportPTZ by ptzButton
    val definitionView: TextView = rootView.findViewById<TextView>(R.id.tv_definition).apply {
        setOnClickListener(plugin)
    }
    var streamName by definitionView
    val soundButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_sound).apply {
        setOnClickListener(plugin)
    }
    val talkButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_talk).apply {
        setOnClickListener(plugin)
    }
    var supportTalk by talkButton
    var recordButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_record).apply {
        setOnClickListener(plugin)
    }
    /**
     * SelectedViewDelegate is built with the ImageView held at construction, so assigning another
     * view to recordButton later does not move this property to that view.
     */
    var recordSelected by SelectedViewDelegate(recordButton)
    val snapButton: ImageView = rootView.findViewById<ImageView>(R.id.iv_snap).apply {
        setOnClickListener(plugin)
    }

    fun setControlsEnabled(enable: Boolean) {
        soundButton.isEnabled = enable
        ptzButton.isEnabled = enable
        talkButton.isEnabled = enable
        talkButton.apply {
            // Besides its enabled flag, the talk button also swaps its background to the _d
            // drawable when disabled and back when enabled.
            setBackgroundResource(if (enable) com.tellaza.pad.base.R.mipmap.video_fullscreenbtn_intercom else com.tellaza.pad.base.R.mipmap.video_fullscreenbtn_intercom_d)
            isEnabled = enable
        }
        snapButton.isEnabled = enable
        recordButton.isEnabled = enable
    }
}
