package com.tellaza.pad.plugin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.module.player.event.CoverEvent
import app.module.player.event.FileEvent
import app.snap.viewholder.SnapRecordViewHolder
import java.util.Observer

/**
 * The thumbnail of the last snapshot or recording of the play screen (SnapRecordViewHolder): it
 * flies in over the video when the file is written, tells where it went, and opens the file when
 * tapped (a snapshot in the picture viewer, a recording in local playback). It hides its tip after
 * three seconds.
 */
class SnapRecordPlugin(@Suppress("UNUSED_PARAMETER") fragment: Fragment) {

    private var holder: SnapRecordViewHolder? = null
    private var videoView: View? = null
    /** The cover picture of the recording being finished, shown with its video. */
    private var recordCover: String? = null

    private val observer = Observer { _, arg ->
        when (arg) {
            // 1: a snapshot the user took; 2: the cover of a recording (0: a channel's own cover)
            is CoverEvent -> if (arg.type == 1) show(arg.path, arg.path, true) else if (arg.type == 2) recordCover = arg.path
            is FileEvent -> if (arg.path.endsWith(".mp4")) {
                show(arg.path, recordCover ?: "", false)
                recordCover = null
            }
        }
    }

    fun getObserver(): Observer = observer

    fun createPortraitView(inflater: LayoutInflater, container: ViewGroup?): View {
        val viewHolder = SnapRecordViewHolder(inflater, container)
        holder = viewHolder
        videoView = container
        return viewHolder.rootView
    }

    private fun show(filePath: String, imagePath: String, snapshot: Boolean) {
        val viewHolder = holder ?: return
        val video = videoView ?: return
        viewHolder.setThumbPath(filePath)
        viewHolder.showThumb(imagePath, video, snapshot, false)
    }

    fun onViewCreated(view: View, savedInstanceState: Bundle?) {}
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    fun onBackPressed(): Boolean = false
    fun onViewStateRestored(savedInstanceState: Bundle?, arguments: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroyView() {}

    fun onDestroy() {
        holder?.release()
        holder = null
    }

    fun onDetach() {}
}
