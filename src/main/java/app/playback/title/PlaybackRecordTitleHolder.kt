/*
 * Inflates the record playback title bar without attaching it and routes back-button clicks to the
 * PlayRecordVideoPlugin as its click listener. The holder can hide or show its whole root view. It
 * can also set the title either through the delegated titleName or directly on the TextView.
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
import com.callevex.module.fragment.playback.plugin.sub_plugin.PlayRecordVideoPlugin

class PlaybackRecordTitleHolder(
    plugin: PlayRecordVideoPlugin, inflater: LayoutInflater, group: ViewGroup?
) : DialogHost() {

    override val rootView: View = inflater.inflate(R.layout.play_module_record_title_holder, group, false)

    var titleName: String? by rootView.findViewById<TextView>(R.id.tv_title)

    init {
        rootView.findViewById<ImageView>(R.id.iv_back).setOnClickListener(plugin)
    }

    /**
     * GONE removes the bar from layout as well as hiding it.
     */
    fun setVisible(visible: Boolean) {
        rootView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Writes the TextView found by id on each call, bypassing the titleName delegate.
     */
    fun setTitle(title: String?) {
        rootView.findViewById<TextView>(R.id.tv_title).text = title
    }
}
