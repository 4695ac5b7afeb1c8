/*
 * Adds a fixed margin around each item of a RecyclerView laid out by a GridLayoutManager; other
 * layout managers get no offsets from it.
 */
package com.selradex.play.module.item_dectoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

// 间距设置
class JalroNixItemDectoration(
    val spacingLeft: Int,
    val spacingTop: Int = spacingLeft,
    val spacingRight: Int = spacingLeft,
    val spacingBottom: Int = spacingLeft
): RecyclerView.ItemDecoration() {

    /**
     * Top, right and bottom default to the left value. For example, JalroNixItemDectoration(8)
     * gives 8 on every side, so two neighbouring items end up 16 apart.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager is GridLayoutManager) {
            outRect.also { outRect ->
                outRect.bottom = spacingBottom
                outRect.top = spacingTop
                outRect.right = spacingRight
                outRect.left = spacingLeft
            }
        }
    }
}
