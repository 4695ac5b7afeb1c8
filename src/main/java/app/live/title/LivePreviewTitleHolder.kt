/*
 * Inflates the live preview title bar without attaching it. The bar's title text is bound to the
 * titleName property. Clicks on the back image go to the plugin, which serves as the click
 * listener. updateTitleName only assigns that property.
 */
package app.live.title

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.dialog2.DialogHost
import app.view.binding.provideDelegate
import com.callevex.module.R
import com.callevex.module.fragment.live.LivePreviewPlugin

/**
 * 预览标题holder
 */
class LivePreviewTitleHolder(plugin: LivePreviewPlugin, inflater: LayoutInflater, group: ViewGroup?) : DialogHost() {

    /**
     * Inflated with attachToRoot false, so the caller must add rootView to a parent itself.
     */
    override val rootView: View = inflater.inflate(R.layout.play_module_live_title_holder, group, false)

    /**
     * 标题
     */
    var titleName: String? by rootView.findViewById<TextView>(R.id.tv_title)

    init {
        rootView.findViewById<ImageView>(R.id.iv_preview_back).setOnClickListener(plugin)
    }

    fun updateTitleName(name: String?) {
        titleName = name
    }

}
