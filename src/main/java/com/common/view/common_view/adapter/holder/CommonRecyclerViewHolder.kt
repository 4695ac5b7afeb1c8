/*
 * Holds one row view, caching child lookups by id and forwarding clicks on the row to the
 * adapter's listener along with the holder's current adapter position.
 */
package com.common.view.common_view.adapter.holder

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.common.view.common_view.adapter.CommonRecyclerViewAdapter

/**
 * <pre>
 * @describe: [CommonRecyclerViewAdapter]  View 持有者
 * </pre>
 */
class CommonRecyclerViewHolder(
        var recyclerView: RecyclerView, var convertView: View,
        listener: CommonRecyclerViewAdapter.OnItemClickListener?
) : RecyclerView.ViewHolder(convertView) {
    // 缓存已查找过的子View
    val views: SparseArray<View> = SparseArray()

    init {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (v.id == itemView.id && listener != null) {
                    // adapterPosition is read when the click happens, so it reflects any moves
                    // since the row was bound.
                    listener.onItemClick(recyclerView, itemView, adapterPosition)
                }
            }
        })
    }

    /**
     * 防止重复给 item 寻找子View
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        var view = views.get(id)
        if (view == null) {
            // An id that is not found is stored as null, so it is looked up again on each call.
            view = convertView.findViewById(id)
            views.put(id, view)
        }
        return view as T
    }
}
