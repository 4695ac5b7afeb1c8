/*
 * Shows a list of ring options in a full-height side popup and reports the tapped option through
 * onDefinitionSelected. The constructor inflates the popup layout and puts a DefinitionAdapter
 * over the given list into its RecyclerView. It also makes a tap on the popup's root dismiss it.
 * showDialog then attaches that view at the top-start corner for right-to-left layouts or the
 * top-end corner otherwise, with a matching animation.
 */
package com.eltaria.play.ui

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fileutil.DeviceUtils
import com.eltaria.play.R
import com.eltaria.play.ring.RingstoneConfig
import com.tellaza.pad.base.R as PadR

/**
 * The width converts 356 dp to pixels with the screen density, e.g. 712 px at density 2.0; the
 * height fills the parent.
 */
class VoiceReplyDialog(
    private val context: Context,
    resolutionsElements: List<RingstoneConfig.RingBean>,
    private val onDefinitionSelected: (definition: RingstoneConfig.RingBean) -> Unit
) : PopupWindow(
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        356f,
        context.resources.displayMetrics
    ).toInt(),
    WindowManager.LayoutParams.MATCH_PARENT
) {
    private var dialogView: View =
        LayoutInflater.from(context).inflate(R.layout.play_module_voice_reply_dialog, null)
    private var recyclerView: RecyclerView =
        dialogView.findViewById(R.id.voice_reply_recyclerview)
    /**
     * Row height in pixels handed to each DefinitionHolder: 40 dp, so 80 px at density 2.0.
     */
    private val itemHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        40f,
        context.resources.displayMetrics
    ).toInt()

    init {
        recyclerView.layoutManager =
            LinearLayoutManager(context)
        val adapter = DefinitionAdapter(resolutionsElements)
        recyclerView.adapter = adapter
        isTouchable = true
        isFocusable = true
        // Taps on the root outside the list rows close the popup; row taps are handled by the
        // adapter.
        dialogView.setOnClickListener {
            dismissPopup()
        }
    }

    private fun dismissPopup() {
        dismiss()
    }

    /**
     * 显示弹框
     */
    fun showDialog(view: View) {
        // The same inflated view is set on each show, so the list keeps its adapter and items.
        contentView = dialogView
        if (DeviceUtils.isRtl(context)) {
            animationStyle = PadR.style.RTL_PopupDialog
            showAtLocation(view, (Gravity.TOP or Gravity.START), 0, 0)
        } else {
            animationStyle = PadR.style.PopupDialog
            showAtLocation(view, Gravity.TOP or Gravity.END, 0, 0)
        }
    }

    inner class DefinitionAdapter(private val definitions: List<RingstoneConfig.RingBean>) :
        RecyclerView.Adapter<DefinitionHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefinitionHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.play_module_voice_replay_dialog_adapter, parent, false)
            return DefinitionHolder(view, itemHeight)
        }

        override fun onBindViewHolder(holder: DefinitionHolder, position: Int) {
            val definition = definitions[position]
            val selectedDefinition = definitions[position]
            holder.nameView.text = definition.name
            val layoutParams = holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams
            // Margins are pixel values reapplied on every bind, so recycled rows keep the same
            // spacing.
            layoutParams?.leftMargin = 27
            layoutParams?.topMargin = 22
            layoutParams?.rightMargin = 26
            layoutParams?.bottomMargin = 25
            holder.itemView.layoutParams = layoutParams
            holder.itemView.setOnClickListener {
                // The callback runs before dismissal, while the popup is still showing.
                onDefinitionSelected.invoke(selectedDefinition)
                dismissPopup()
            }
        }

        override fun getItemCount(): Int {
            return definitions.size
        }
    }

    class DefinitionHolder(itemView: View, itemHeight: Int) :
        RecyclerView.ViewHolder(itemView) {
        val nameView: TextView

        init {
            // Relies on the layout params that inflating against the parent gives the row in
            // onCreateViewHolder; the fixed height overrides the row layout's own.
            itemView.layoutParams.height = itemHeight
            nameView = itemView.findViewById(R.id.voice_reply_name)
        }
    }
}
