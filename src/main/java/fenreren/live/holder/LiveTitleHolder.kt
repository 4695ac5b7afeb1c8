/*
 * Inflates the live-preview title bar, forwards taps on its back icon to the plugin and exposes
 * the title text as the delegated titleName property.
 */
package fenreren.live.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.dialog2.DialogHost
import app.view.binding.provideDelegate
import com.easy.play.R
import com.easy.play.fragment.live.EasyLivePreviewPlugin

class LiveTitleHolder(plugin: EasyLivePreviewPlugin, inflater: LayoutInflater, parent: ViewGroup?) : DialogHost() {
    override val rootView: View = inflater.inflate(R.layout.easy_play_module_live_title_holder, parent, false)

    // Delegated to the title view through the provideDelegate extension in app.view.binding
    var titleName by rootView.findViewById<TextView>(R.id.tv_title)

    /**
     * The back icon is only wired here and kept in no field, so its listener is set once per
     * holder.
     */
    init {
        rootView.findViewById<ImageView>(R.id.iv_preview_back).apply {
            setOnClickListener(plugin)
        }
    }

}
