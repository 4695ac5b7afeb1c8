package app.play.media.core.window.cover

import android.view.View
import android.view.ViewGroup

/**
 * Makes the cover view of a play window (what shows over it while it does not play).
 */
interface CoverAdapter {
    fun getView(index: Int, convertView: View?, parent: ViewGroup): View?
}
