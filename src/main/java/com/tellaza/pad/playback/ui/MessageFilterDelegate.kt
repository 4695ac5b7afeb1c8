/*
 * Shows a full-size grid panel of choices inside rootParent and reports what the user picked. The
 * layout is inflated and wired once, in init. show attaches the panel, fills the adapter with the
 * caller's items and slides it in. Item clicks change the isSelect flags so that the "all" entry
 * and the specific entries stay consistent and the selection cannot be emptied by tapping. confirm
 * hands every item and the selected subset to the listener and then detaches the panel.
 * setListener has to be called before the user confirms, or the result is dropped.
 */
package com.tellaza.pad.playback.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fileutil.DeviceUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.common.view.common_view.adapter.CommonRecyclerViewAdapter
import com.common.view.common_view.adapter.holder.CommonRecyclerViewHolder
import com.tellaza.pad.base.R
import com.tellaza.pad.playback.bean.CommonData

class MessageFilterDelegate(
    private val context: Context?,
    private val rootParent: ViewGroup?
) {
    private var rootView: View =
        LayoutInflater.from(context).inflate(R.layout.mobile_common_grid_dialog_layout, rootParent, false)
    private var choiceAdapter: ChoiceAdapter? = null
    private var titleView: TextView? = null
    private var closeButton: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var submitButton: TextView? = null
    private var listener: OnConfirmListener? = null

    init {
        bindViews(rootView)
    }

    fun setListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    /**
     * Clears every flag and then marks only the item at position. The click handler calls this
     * with 0 when the "all" entry is picked.
     */
    fun selectPosition(position: Int) {
        choiceAdapter?.items?.forEach { it.isSelect = false }
        choiceAdapter?.items?.get(position)?.isSelect = true
    }

    fun removeFromParent() {
        rootParent?.removeView(rootView)
    }

    private fun bindViews(rootView: View?) {
        recyclerView = rootView?.findViewById(R.id.recycler_view)
        closeButton = rootView?.findViewById(R.id.rl_close)
        titleView = rootView?.findViewById(R.id.tv_title)
        submitButton = rootView?.findViewById(R.id.tv_submit)
        closeButton?.setOnClickListener { removeFromParent() }
        submitButton?.setOnClickListener { confirm() }
        recyclerView?.layoutManager = GridLayoutManager(context, 2)
        recyclerView?.setHasFixedSize(true)
        // Both spacing values are DeviceUtils.dp2px of 10f, or a plain 10 when there is no
        // context.
        recyclerView?.addItemDecoration(
            SpacesItemDecoration(
                if (context != null) DeviceUtils.dp2px(context, 10f) else 10,
                if (context != null) DeviceUtils.dp2px(context, 10f) else 10
            )
        )
        choiceAdapter = ChoiceAdapter(recyclerView)
        recyclerView?.adapter = choiceAdapter
        choiceAdapter?.setOnItemClickListener(object : CommonRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(viewGroup: ViewGroup, itemView: View, position: Int) {
                val items = choiceAdapter?.items ?: return
                val data = items[position] ?: return
                // When the tapped item is the only one selected, the tap is ignored, so a tap can
                // never leave nothing selected.
                if (isSingleSelected() && data.isSelect) return
                // Picking the "all" entry resets the selection to position 0 alone. Tapping it
                // while it is already selected changes nothing.
                if (data.isAllItem) {
                    if (!data.isSelect) {
                        selectPosition(0)
                    }
                } else {
                    data.isSelect = !data.isSelect
                    // Example: with [All selected, A, B], tapping A selects A, and because All and
                    // a specific entry are both selected, All is cleared, which leaves just A.
                    if (isAllSelected() && hasNonAllSelected()) {
                        setAllSelected(false)
                    } else if (isNoneSelected()) {
                        setAllSelected(true)
                    }
                }
                choiceAdapter?.notifyDataSetChanged()
            }
        })
    }

    private fun setAllSelected(select: Boolean) {
        choiceAdapter?.items?.firstOrNull { it.isAllItem }?.isSelect = select
    }

    private fun hasNonAllSelected(): Boolean {
        choiceAdapter?.items?.let {
            for (data in it) if (!data.isAllItem && data.isSelect) return true
        }
        return false
    }

    /**
     * True only when exactly one item is selected; the loop returns false as soon as it finds a
     * second one.
     */
    private fun isSingleSelected(): Boolean {
        var anySelected = false
        choiceAdapter?.items?.let {
            for (data in it) {
                if (data.isSelect) {
                    if (anySelected) return false
                    anySelected = true
                }
            }
        }
        return anySelected
    }

    private fun isNoneSelected(): Boolean {
        choiceAdapter?.items?.let {
            for (data in it) if (data.isSelect) return false
        }
        return true
    }

    /**
     * Reports the flag of the first "all" entry, and false when the list has none.
     */
    private fun isAllSelected(): Boolean {
        choiceAdapter?.items?.let {
            for (data in it) if (data.isAllItem) return data.isSelect
        }
        return false
    }

    fun show(title: String?, choiceItems: List<CommonData<*>>?) {
        // The panel is removed first because adding a view that already has a parent throws, so
        // show can be called again while the panel is open.
        rootParent?.removeView(rootView)
        rootParent?.addView(rootView, ViewGroup.LayoutParams(-1, -1))
        choiceAdapter?.items?.clear()
        // The caller's CommonData objects are added as they are, not copied, so the selection
        // changes made here are also seen through the caller's own list.
        choiceItems?.let { choiceAdapter?.items?.addAll(it) }
        choiceAdapter?.notifyDataSetChanged()
        if (!TextUtils.isEmpty(title)) {
            titleView?.text = title
        } else {
            // An empty or null title hides the title view instead of showing blank text.
            titleView?.visibility = View.GONE
        }
        YoYo.with(Techniques.SlideInRight).duration(500).interpolate(AccelerateDecelerateInterpolator())
            .playOn(rootView)
    }

    private fun confirm() {
        // Both lists follow adapter order; selectedItems holds only those with isSelect set.
        val selectedItems: ArrayList<CommonData<*>> = ArrayList()
        val allItems = ArrayList<CommonData<*>>()
        choiceAdapter?.items?.let {
            for (item in it) {
                if (item.isSelect) selectedItems.add(item)
                allItems.add(item)
            }
        }
        // With no listener set, the panel just closes.
        listener?.onConfirm(allItems, selectedItems)
        removeFromParent()
    }

    interface OnConfirmListener {
        fun onConfirm(allItems: ArrayList<CommonData<*>>, selectItems: ArrayList<CommonData<*>>)
    }

    /**
     * recyclerView must not be null, because it is force-unwrapped when passed to the base
     * adapter.
     */
    class ChoiceAdapter(recyclerView: RecyclerView?) :
        CommonRecyclerViewAdapter<CommonData<*>>(recyclerView!!, R.layout.mobile_common_grid_dialog_choice_item) {
        override fun convert(holder: CommonRecyclerViewHolder, item: CommonData<*>, pos: Int) {
            // Setting the selected state on the row lets its layout style selected and unselected
            // choices differently. The select marker below is shown only for selected items.
            holder.convertView.isSelected = item.isSelect
            val tvName = holder.findView<View>(R.id.tv_choice_name) as TextView
            tvName.text = item.description
            val ivIcon = holder.findView<View>(R.id.tv_choice_icon) as ImageView
            ivIcon.setImageResource(item.drawableResId)
            val ivSelect = holder.findView<View>(R.id.iv_select) as ImageView
            ivSelect.setImageResource(item.selectResId)
            ivSelect.visibility = if (item.isSelect) View.VISIBLE else View.GONE
        }
    }
}
