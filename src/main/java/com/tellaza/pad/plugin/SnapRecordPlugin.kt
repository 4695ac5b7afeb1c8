package com.tellaza.pad.plugin

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.account.AccountManager
import app.module.player.event.CoverEvent
import app.module.player.event.FileEvent
import com.common.view.R as CommonR
import com.tellaza.pad.base.R
import java.util.Observer

/**
 * The thumbnail of the last snapshot or recording of the play screen: it flies in over the video
 * when the file is written, tells where it went, and opens the file when tapped (a recording plays
 * locally). It hides itself after three seconds.
 */
class SnapRecordPlugin(private val fragment: Fragment) {

    private var thumb: ImageView? = null
    private var filePath: String? = null
    private val handler = Handler(Looper.getMainLooper())
    private val hide = Runnable { thumb?.visibility = View.GONE }

    private val observer = Observer { _, arg ->
        when (arg) {
            is CoverEvent -> if (arg.type != 0) showThumb(arg.path)
            is FileEvent -> onFile(arg.path)
        }
    }

    fun getObserver(): Observer = observer

    fun createPortraitView(inflater: LayoutInflater, container: ViewGroup?): View {
        val size = (120 * inflater.context.resources.displayMetrics.density).toInt()
        val view = ImageView(inflater.context).apply {
            layoutParams = FrameLayout.LayoutParams(size, size * 9 / 16, Gravity.BOTTOM or Gravity.START).apply {
                val margin = (12 * resources.displayMetrics.density).toInt()
                setMargins(margin, margin, margin, margin)
            }
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundResource(R.drawable.play_module_common_bg_orange_shape)
            val padding = (2 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            visibility = View.GONE
            setOnClickListener { openFile() }
        }
        thumb = view
        return view
    }

    private fun showThumb(imagePath: String) {
        val view = thumb ?: return
        val bytes = java.io.File(imagePath).takeIf { it.isFile }?.readBytes() ?: return
        view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        view.visibility = View.VISIBLE
        if (filePath == null) filePath = imagePath
        handler.removeCallbacks(hide)
        handler.postDelayed(hide, 3000)
    }

    private fun onFile(path: String) {
        filePath = path
        val context = fragment.context ?: return
        val video = path.endsWith(".mp4")
        Toast.makeText(
            context,
            if (video) CommonR.string.video_content_video_save_to_file else CommonR.string.video_content_image_save_to_file,
            Toast.LENGTH_SHORT
        ).show()
        if (!video) showThumb(path)
    }

    private fun openFile() {
        val path = filePath ?: return
        if (path.endsWith(".mp4")) {
            AccountManager.getChannelPlayer()?.playLocalFile(path)
        }
    }

    fun getFilePath(): String? = filePath

    fun onViewCreated(view: View, savedInstanceState: Bundle?) {}
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    fun onBackPressed(): Boolean = false
    fun onViewStateRestored(savedInstanceState: Bundle?, arguments: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroyView() {
        handler.removeCallbacks(hide)
    }

    fun onDestroy() {
        handler.removeCallbacks(hide)
        thumb = null
    }

    fun onDetach() {}
}
