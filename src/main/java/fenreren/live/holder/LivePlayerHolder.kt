/*
 * Inflates the live-player view, passes the caller's direction callback straight to its Rudder,
 * and sizes the play container to a 16:9 box. The constructor posts a task that caches the root
 * view's measured height and width, then calls adjustHeight(false). Later resizes from
 * adjustHeight and updateLayout are posted to the video container and use that cached height with
 * the root view's current width.
 */
package fenreren.live.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog2.DialogHost;

import com.easy.play.R;
import com.tellaza.pad.annotation.Direction;
import com.tellaza.pad.ui.Rudder;

import app.fileutil.Logger;

class LivePlayerHolder(
    inflater: LayoutInflater, container: ViewGroup?,
    rudderListener: (((direction: Direction, started: Boolean) -> Unit)
)) : DialogHost() {
    override val rootView: View =
        inflater.inflate(R.layout.easy_play_module_live_viewholder, container, false)

    val videoContainer = rootView.findViewById<ViewGroup>(R.id.video_view)
    private val playContainer = rootView.findViewById<ViewGroup>(R.id.play_containor)
    val rudder: Rudder

    init {
        rudder =
            rootView.findViewById<Rudder>(R.id.rudder).apply { onRudderListener = rudderListener }
        // post defers these writes until after construction, so the later "= 0" initializers of
        // height and width run first and cannot overwrite the measured values.
        rootView.post {
            height = rootView.height
            width = rootView.width
            adjustHeight(false)
        }
    }

    private var height = 0;
    private var width = 0;

    /**
     * When skip is true, nothing happens. Otherwise the height becomes min(width × 0.5625, cached
     * height): a width of 1080 gives 607, which is clamped to 500 if the cached height is 500.
     */
    fun adjustHeight(skip: Boolean) {
        if (skip) {

        } else {
            // 16:9 height, at most the root view's height
            videoContainer.post {
                Logger.info("11111----", "${(rootView.width * 0.5625f).toInt()}")
                val preferH = (rootView.width * 0.5625f).toInt()
                playContainer.apply {
                    layoutParams.height = if (preferH > height) height else preferH
                    requestLayout()
                }
            }

        }

    }

    fun setRudderVisible(visibility: Boolean) {
        rudder.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun updateLayout(heightFirst: Boolean) {
        videoContainer.post {
            if (heightFirst) {
                //依据高度
                playContainer.apply {
                    // The width is 9/16 of the cached height, so 1920 gives 1080, and the height
                    // is left as it is.
                    layoutParams.width = (height * 0.5625f).toInt()
                }
            } else {
                //依据宽度
                val preferH = (rootView.width * 0.5625f).toInt()
                playContainer.apply {
                    layoutParams.height = if (preferH > height) height else preferH
                }
                playContainer.apply {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
            playContainer.requestLayout()
        }

    }

}
