package com.selradex.play.module.dispatch

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selradex.play.module.adapter.ItemDragAdapter

/**
 * Plays the grid's visible tiles and stops the others: after each layout and scroll, on resume;
 * everything stops on pause and is released on destroy.
 */
class PreviewListDispatch(private val recyclerView: RecyclerView?, private val adapter: ItemDragAdapter?) {

    /** What the grid lets the dispatch change (dragging while nothing moves). */
    interface Callback {
        fun setDragEnabled(enabled: Boolean)
    }

    private var paused = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) dispatch()
        }
    }

    private val layoutListener = android.view.View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        if (changed) {
            changed = false
            recyclerView?.post { dispatch() }
        }
    }

    init {
        current = this
        changed = true
        recyclerView?.addOnScrollListener(scrollListener)
        recyclerView?.addOnLayoutChangeListener(layoutListener)
        recyclerView?.post { dispatch() }
    }

    /** Plays each visible tile whose channel is not playing yet; stops those scrolled away. */
    fun dispatch() {
        if (paused) return
        val rv = recyclerView ?: return
        val data = adapter?.dataList ?: return
        val lm = rv.layoutManager as? GridLayoutManager ?: return
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        for (i in 0 until rv.childCount) {
            val holder = rv.getChildViewHolder(rv.getChildAt(i)) as? ItemDragAdapter.DragViewHolder ?: continue
            val position = holder.adapterPosition
            val channel = data.getOrNull(position)?.channel ?: continue
            val manager = holder.playMediaManager
            if (position in first..last) {
                if (manager.currentChannel != channel || manager.getPlayer().getPlayState() == "STOPPED" && manager.canAutoPlay()) {
                    manager.play(manager.getPlayer(), 0, channel, null, false)
                }
            } else {
                manager.stopPlay()
            }
        }
    }

    fun onPause() {
        paused = true
        forEachManager { it.stopPlay() }
    }

    fun onResume() {
        paused = false
        forEachManager { it.resetAutoPlay() }
        dispatch()
    }

    fun onDestroy() {
        forEachManager { it.release() }
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView?.removeOnLayoutChangeListener(layoutListener)
        if (current === this) current = null
    }

    private fun forEachManager(action: (com.selradex.play.module.manager.LivePreListPlayMediaManager) -> Unit) {
        val rv = recyclerView ?: return
        for (i in 0 until rv.childCount) {
            (rv.getChildViewHolder(rv.getChildAt(i)) as? ItemDragAdapter.DragViewHolder)?.let { action(it.playMediaManager) }
        }
    }

    companion object {
        private var current: PreviewListDispatch? = null
        private var changed = false

        /** What the grid screen lets the dispatch change. */
        var callback: Callback? = null

        /** The grid's tiles changed (edit, rows): play them anew after the next layout. */
        @JvmStatic
        fun onListChanged(listChanged: Boolean) {
            changed = changed || listChanged
            current?.recyclerView?.post { current?.dispatch() }
        }
    }
}
