/*
 * Inflates the message playback title bar without attaching it and sends back-button clicks to the
 * PlayMessagePlugin, which acts as the click listener. Callers can show or hide the whole bar. The
 * title text can be set through the delegated titleName property or through setTitle, which writes
 * the TextView directly.
 */
package app.playback.title

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.dialog2.DialogHost
import app.view.binding.provideDelegate
import com.callevex.module.R
import com.callevex.module.fragment.playback.plugin.sub_plugin.PlayMessagePlugin

/**
 * 消息回放标题holder
 */
class PlaybackMessageTitleHolder(
    plugin: PlayMessagePlugin,
    inflater: LayoutInflater,
    group: ViewGroup?
) : DialogHost() {

    override val rootView: View = inflater.inflate(R.layout.play_module_message_title_holder, group, false)

    /**
     * 标题
     */
    var titleName: String? by rootView.findViewById<TextView>(R.id.tv_title)

    init {
        rootView.findViewById<ImageView>(R.id.iv_back).setOnClickListener(plugin)
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden bar takes no layout space.
     */
    fun setVisible(visible: Boolean) {
        rootView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Looks up the TextView again on each call instead of going through the titleName delegate.
     */
    fun setTitle(title: String?) {
        rootView.findViewById<TextView>(R.id.tv_title).text = title
    }
}
