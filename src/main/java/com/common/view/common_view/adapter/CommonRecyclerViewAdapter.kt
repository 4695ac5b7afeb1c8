/*
 * Binds a list of items to a RecyclerView using one layout for every row: the layout id doubles as
 * the view type, so onCreateViewHolder inflates whatever getItemViewType returns. Subclasses fill
 * each row in convert, which onBindViewHolder calls with the item at that position. The click
 * listener is handed to each holder when the holder is created.
 */
package com.common.view.common_view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.common.view.common_view.adapter.holder.CommonRecyclerViewHolder

/**
 * <pre>
 * @describe: 通用的RecyclerView适配器
 * </pre>
 */
abstract class CommonRecyclerViewAdapter<T>(var recyclerView: RecyclerView, val layout: Int) :
        RecyclerView.Adapter<CommonRecyclerViewHolder>() {
    val context: Context = recyclerView.context

    var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonRecyclerViewHolder {
        // viewType here is the layout resource id from getItemViewType; holders created before
        // setOnItemClickListener keep the listener they were given.
        return CommonRecyclerViewHolder(recyclerView, LayoutInflater.from(
                context).inflate(viewType, parent, false), listener)
    }

    override fun onBindViewHolder(holder: CommonRecyclerViewHolder, position: Int) {
        val t = getItem(position)
        convert(holder, t, position)
    }

    abstract fun convert(viewHolder: CommonRecyclerViewHolder, item: T, pos: Int)

    var items: MutableList<T> = ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: MutableList<T>?) {
        if (data == null || data.isEmpty()) {
            items.clear()
        } else {
            // Keeps the caller's list itself, so a later call with null or empty input clears that
            // same list.
            items = data
        }
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): T {
        return items[pos]
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        if (layout == 0) {
            throw RuntimeException("no layout id")
        } else {
            return layout
        }
    }

    /**
     * 设置Item 点击事件
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Item的点击监听
     */
    interface OnItemClickListener {
        fun onItemClick(parent: ViewGroup, view: View, position: Int)
    }



}
