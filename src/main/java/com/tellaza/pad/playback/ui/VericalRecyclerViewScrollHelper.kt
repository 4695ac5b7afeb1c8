/*
 * Makes a RecyclerView a vertical list whose items can be lined up with a fixed line topOffset
 * pixels below its top, and reports touch and scroll phases to one DragListener. init installs the
 * layout manager, a spacing decoration and three listeners. scrollToItem scrolls at once when the
 * target is laid out; otherwise it scrolls the target into view and lets the first onScrolled
 * finish the alignment through pendingScrollMode. A delayed DragHandler message, a view tag used
 * as the drag flag and the idle scroll state together decide when onDragPending and onDragEnded
 * fire.
 */
package com.tellaza.pad.playback.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fileutil.Logger
import com.tellaza.pad.base.R
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * topOffset is the pixel distance below the list's top edge that acts as the alignment line for
 * the decoration, for scroll tracking and for scrollToItem.
 */
class VericalRecyclerViewScrollHelper(private val recyclerView: RecyclerView, private val topOffset: Int) {
    companion object{
        /**
         * Values of pendingScrollMode; 0 means no scroll is waiting to be finished.
         */
        const val SCROLLER_MESSAGE_SMOOTH = 1
        const val SCROLLER_MESSAGE_DIRECT = 2
        /**
         * In dp; init converts it to pixels, so at a density of 3 the gap on each side of an item
         * is 6 px.
         */
        const val DEFAULT_SPACING = 2
        const val DRAG_LISTEN_TIME = 120L
    }
    private val layoutManager: LinearLayoutManager
    private var dragListener: DragListener? = null
    private val spacingPx: Int
    private val dragHandler: DragHandler

    private var targetPosition = 0
    private var scrollOffset = 0.0
    private var pendingScrollMode = 0

    /**
     * The item the topOffset line passes through, and how far down it the line falls as a fraction
     * of its height. Both are updated in onScrolled only while no scroll is pending.
     */
    private var visiblePosition = 0
    private var offsetRatio = 0.0
    /**
     * Set true on ACTION_DOWN and false on ACTION_UP by the touch listener below.
     */
    var touchActive = false

    /**
     * Holds the helper through a WeakReference, so a delayed message still in the queue does not
     * keep the helper alive. The no-argument Handler constructor binds it to the looper of the
     * thread that creates it.
     */
    class DragHandler(helper: VericalRecyclerViewScrollHelper) : Handler() {
        private val helperRef: WeakReference<VericalRecyclerViewScrollHelper>
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val helper = helperRef.get()
            // message 2: the touch has lasted long enough to count as a drag
            if (helper != null && msg.what == 2) {
                val recyclerView = msg.obj as RecyclerView
                // init sets this tag to false, so the cast cannot fail. onDragPending fires once
                // per drag, until the tag is reset to false once the list is idle.
                if (!(recyclerView.getTag(R.id.tag_key_play_drag) as Boolean)) {
                    recyclerView.setTag(R.id.tag_key_play_drag, true)
                    val helper1 = helperRef.get()
                    helper1?.dragListener?.onDragPending()
                }
            }
        }

        init {
            helperRef = WeakReference(helper)
        }
    }

    init {
        layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL,
            false
        )
        spacingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            DEFAULT_SPACING.toFloat(), recyclerView.context.resources.displayMetrics).toInt()
        dragHandler = DragHandler(this)
        recyclerView.layoutManager = layoutManager
        // The drag flag lives as a tag on the RecyclerView and is shared by DragHandler, the tap
        // path and the idle listener. It must start as false because every reader casts it to
        // Boolean.
        recyclerView.setTag(R.id.tag_key_play_drag, false)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // The first item gets topOffset above it, the last gets parent height minus
                // topOffset below it, and the others get spacingPx. With height 1000 and topOffset
                // 200, the first item starts at y 200 unscrolled, and the last can scroll until
                // its bottom reaches y 200. So every point of every item can reach the line.
                val top = if (position != 0) spacingPx else topOffset
                val bottom = if (position != state.itemCount - 1) spacingPx else parent.height - topOffset
                Logger.log("RecyclerViewScrollHelper", "top:" + top + " bottom:" + bottom + "  " + parent.height)
                outRect.set(0, top, 0, bottom)
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                c.drawColor(Color.TRANSPARENT)
            }
        })
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                val offset = topOffset
                if (pendingScrollMode == 0) {
                    // Walks the children from last to first; the first one whose top is at or
                    // above the line is the item the line passes through. With topOffset 200 and a
                    // child at top 150 with height 100, offsetRatio is 0.5. Child index i is taken
                    // as adapter position firstVisibleItem + i.
                    for (i in recyclerView.childCount - 1 downTo 0) {
                        val childView = recyclerView.getChildAt(i)
                        //view顶部到parent顶部的距离><=  某个值  那么就认为这个就是第一个显示的item
                        if (childView.top <= offset) {
                            visiblePosition = i + firstVisibleItem
                            offsetRatio = (offset - childView.top) / childView.height.toDouble()
                            break
                        }
                    }
                }
                // This finishes a scrollToItem whose target was not laid out. The mode is cleared
                // once the target is found, so the correcting scroll's own onScrolled does not
                // repeat it.
                if (pendingScrollMode != 0) {
                    val scrollMode = pendingScrollMode
                    // getChildAt returns null for an index outside the children, so a target still
                    // off screen leaves the mode set and is retried on the next scroll.
                    val itemView: View? = this@VericalRecyclerViewScrollHelper.recyclerView.getChildAt(targetPosition - firstVisibleItem)
                    if (itemView != null) {
                        pendingScrollMode = 0
                        val halfScreenWidth = layoutManager.height / 2
                        // Distance from the scrollOffset point of the target to the topOffset
                        // line. Top 500, height 100, scrollOffset 0.25 and topOffset 200 give 325,
                        // and a positive value scrolls the content up.
                        val distToCenter =
                            itemView.top + itemView.height * scrollOffset - topOffset
                        Logger.log(
                            "110664------------2---",
                            "left>" + itemView.top + ",right>" + itemView.bottom + ", itemWidth>" + itemView.height +
                                    ",screenWidth>" + halfScreenWidth + ", x>" + distToCenter
                        )
                        when (scrollMode) {
                            SCROLLER_MESSAGE_SMOOTH -> recyclerView.smoothScrollBy(0,
                                distToCenter.toInt())
                            else -> recyclerView.scrollBy(0,
                                distToCenter.toInt())
                        }
                    }
                }
            }
        })
        // Watches touches without intercepting them, since onInterceptTouchEvent returns false, so
        // the RecyclerView's own scrolling and its children still get every event.
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {

            var velocityTracker: VelocityTracker? = null
            var minFlingVelocity = 0
            var maxFlingVelocity = 0
            var touchSlop = 0
            var downX = 0f
            var downY = 0f
            var downTime: Long = 0
            init {
                val vc = ViewConfiguration.get(recyclerView.context)
                touchSlop = vc.scaledTouchSlop
                minFlingVelocity = vc.scaledMinimumFlingVelocity
                maxFlingVelocity = vc.scaledMaximumFlingVelocity
            }
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                //状态处理
                val action = e.actionMasked
                when(action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchActive = true
                        downTime = System.currentTimeMillis()
                        downX = e.x
                        downY = e.y
                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain()
                        } else {
                            velocityTracker?.clear()
                        }
                        // what 2 carries the RecyclerView as obj for DragHandler to cast back.
                        // Only the tap path removes the message, so after a quick flick it still
                        // fires 120 ms after the down and sets the flag.
                        dragHandler.sendMessageDelayed(dragHandler.obtainMessage(2, rv), DRAG_LISTEN_TIME)

                    }
                    MotionEvent.ACTION_MOVE -> {

                    }
                    MotionEvent.ACTION_UP -> {
                        velocityTracker?.addMovement(e)
                        velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                        touchActive = false
                        // Counts as a tap when neither axis moved more than touchSlop and the
                        // vertical speed is below the minimum fling speed; with a slop of 24 px, a
                        // 10 px wobble is still a tap.
                        if ((Math.abs(downX - e.x) <= touchSlop) && (Math.abs(downY - e.y) <= touchSlop) && Math.abs(velocityTracker?.yVelocity ?: 0f) < minFlingVelocity) {
                            dragHandler.removeMessages(2)
                            // A held touch that never scrolled leaves the flag set with the list
                            // idle, and no scroll-state change will arrive to clear it, so the tap
                            // path ends the drag itself.
                            if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE && rv.getTag(R.id.tag_key_play_drag) as Boolean) {
                                rv.setTag(R.id.tag_key_play_drag, false)
                                dragListener?.onDragEnded(rv)
                            }
                            val childCount: Int = rv.getChildCount()
                            for (i in 0 until childCount) {
                                val child = rv.getChildAt(i)
                                // Hit test in RecyclerView coordinates with strict bounds, so a
                                // touch exactly on an edge or in the gap between items matches no
                                // child and reports no tap.
                                if (child.getLeft() < e.getX() && child.getRight() > e.getX() && child.getTop() < e.getY() && child.getBottom() > e.getY()) {
                                    val o = rv.getChildLayoutPosition(child)
                                    dragListener?.onItemTapped(rv, o)
                                    break
                                }
                            }
                        }

                        velocityTracker?.recycle()
                        velocityTracker = null
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        velocityTracker?.recycle()
                        velocityTracker = null
                    }
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }
        })

        // The idle state clears the flag and reports onDragEnded once per flagged drag; entering
        // the dragging state reports onDragStarted.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val tag = recyclerView.getTag(R.id.tag_key_play_drag) as Boolean
                    if (tag) {
                        recyclerView.setTag(R.id.tag_key_play_drag, false)
                        dragListener?.onDragEnded(recyclerView)
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dragListener?.onDragStarted()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                dragListener?.onListScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * Lines up the point at fraction offset down item position with the topOffset line. stopScroll
     * comes first because the distance is measured from where the children sit now, and a running
     * fling would move them afterwards. A negative position returns after stopping.
     */
    fun scrollToItem(position: Int, offset: Double, smooth: Boolean, noFrirstSpacing: Boolean = true) {
        recyclerView.stopScroll()
        if (position < 0) {
            return
        }
        // The offset is clamped to 0..1, so 1.4 becomes 1.0, the item's bottom edge.
        val clampedOffset = min(max(offset, 0.0), 1.0)
        targetPosition = position
        scrollOffset = clampedOffset
        val childView: View? =
            recyclerView.getChildAt(position - layoutManager.findFirstVisibleItemPosition())
        Logger.log(
            "RecyclerViewScrollHelper",
            "smooth:$smooth, position:$position, offset:$clampedOffset, firstVisibleItem:${layoutManager.findFirstVisibleItemPosition()}, childView:$childView"
        )

        // With noFrirstSpacing false, 1 dp is added to the distance; the deferred correction in
        // onScrolled adds no such term.
        val spacing = if (noFrirstSpacing) 0 else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            1.0f, recyclerView.context.resources.displayMetrics).toInt()
        if (childView != null) {
            pendingScrollMode = 0
            val dx: Int = childView.top + (childView.height * scrollOffset).toInt() - topOffset + spacing
            Logger.log("110664------------", "${childView.top} +   ${childView.height} $scrollOffset $topOffset $spacing  $dx")
            if (smooth) {
                recyclerView.smoothScrollBy(0, dx)
            } else {
                recyclerView.scrollBy(0, dx)
            }
        } else {
            // The target is not laid out, so the list first scrolls it into view. The mode stays
            // set until the first onScrolled that finds the target among the children finishes the
            // alignment.
            pendingScrollMode = if (!smooth) SCROLLER_MESSAGE_DIRECT else SCROLLER_MESSAGE_SMOOTH
            if (smooth) {
                recyclerView.smoothScrollToPosition(targetPosition)
            } else {
                recyclerView.scrollToPosition(targetPosition)
            }
        }
    }

    fun setDragListener(dragListener: DragListener) {
        this.dragListener = dragListener
    }

    /**
     * In a drag, onDragPending comes after DRAG_LISTEN_TIME and onDragStarted when the list starts
     * dragging. onListScrolled follows for each step, and onDragEnded comes on reaching idle or on
     * a tap release. onItemTapped reports the layout position under a tap.
     */
    interface DragListener {
        fun onDragPending()
        fun onDragStarted()
        fun onDragEnded(recyclerView: RecyclerView)
        fun onListScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
        fun onItemTapped(recyclerView: RecyclerView, position: Int)
    }
}
