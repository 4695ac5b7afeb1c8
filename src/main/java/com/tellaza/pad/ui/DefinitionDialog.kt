/*
 * Builds a popup, 356dp wide and full height, that lists named options and reports the one tapped.
 * The constructor takes matching lists of elements and display names, plus the current name. When
 * the list sizes match, a DefinitionAdapter binds each row and marks the row whose name equals
 * selectedName. Tapping another row stores its name, passes the element at the same position to
 * onDefinitionSelected and dismisses. Tapping outside the rows also dismisses. showAtAnchor
 * displays the popup at the top start edge in right-to-left layouts and at the top end edge
 * otherwise.
 */
package com.tellaza.pad.ui

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.app.utils.CommonUtils
import com.common.view.R.color
import com.tellaza.pad.base.R

class DefinitionDialog<T>(
    private val context: Context,
    resolutionsElements: List<T>,
    resolutionsNames: List<String>,
    private var selectedName: String,
    onDefinitionSelected: (T) -> Unit,
) : PopupWindow(
    /* width = */ TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        356.0F,
        context.resources.displayMetrics
    )
        .toInt(),
    /* height = */ WindowManager.LayoutParams.MATCH_PARENT
) {

    private val dialogView = LayoutInflater.from(context)
        .inflate(R.layout.play_module_verticaldefinitiondialog, null)
    private val recyclerView = dialogView.findViewById<RecyclerView>(R.id.defnition_recyclerview)
    /**
     * Row height in pixels, applied by DefinitionHolder to each row it wraps.
     */
    private val itemHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        30.0F,
        context.resources.displayMetrics
    ).toInt()
    private var adapter: DefinitionAdapter? = null
    private fun dismissPopup() {
        this.dismiss()
    }

    var onDefinitionSelected: (T) -> Unit
        private set
    /**
     * The anchor only supplies the window. The popup is placed by gravity with zero offsets, not
     * next to the anchor itself.
     */
    fun showAtAnchor(anchorView: View) {
        this.contentView = dialogView
        if (CommonUtils.isRtl(context)) {
            animationStyle = R.style.RTL_PopupDialog
            showAtLocation(
                anchorView,
                Gravity.START or Gravity.TOP,
                0,
                0
            )
        } else {
            animationStyle = R.style.PopupDialog
            showAtLocation(
                anchorView,
                Gravity.END or Gravity.TOP,
                0,
                0
            )
        }
    }

    init {
        // On a size mismatch a short toast is shown and adapter stays null, so the list is given
        // no adapter and shows no rows.
        if (resolutionsElements.size == resolutionsNames.size) {
            adapter = DefinitionAdapter(
                resolutionsElements,
                resolutionsNames
            )
        } else {
            Toast.makeText(context, "参数配置错误", Toast.LENGTH_SHORT).show()
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        this.isTouchable = true
        this.isFocusable = true
        // Taps on the root view outside any row close the popup, since rows handle their own
        // clicks.
        dialogView.setOnClickListener { dismissPopup() }
        this.onDefinitionSelected = onDefinitionSelected
    }

    inner class DefinitionAdapter(
        private val elements: List<T>,
        private val names: List<String>
    ) : RecyclerView.Adapter<DefinitionHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DefinitionHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.play_module_verticaldefinitiondialog_adapter, parent, false)
            return DefinitionHolder(view, itemHeight)
        }

        override fun getItemCount() =
            elements.size

        override fun onBindViewHolder(holder: DefinitionHolder, position: Int) {
            val name = names[position]
            val ele = elements[position]
            holder.nameText.text = name
            // The selected row is found by name, so rows with equal names are highlighted
            // together.
            if(selectedName == name) {
                holder.nameText.setTextColor(context.resources.getColor(color.c10))
                holder.itemView.isSelected = true
            } else {
                holder.nameText.setTextColor(context.resources.getColor(color.c43))
                holder.itemView.isSelected = false
            }
            // These margins are raw pixel values, not converted from dp.
            val dimen = 27
            val rightDimen = 26
            val bottomDimen = 25
            val topDimen = 22
            val params =
                holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams
            params?.leftMargin = dimen
            params?.topMargin = topDimen
            params?.rightMargin = rightDimen
            params?.bottomMargin = bottomDimen
            holder.itemView.layoutParams = params
            holder.itemView.setOnClickListener {
                // Tapping the row that is already selected does nothing and leaves the popup open.
                if (selectedName == name) return@setOnClickListener
                // selectedName is updated before the callback runs, and the popup then closes
                // without rebinding its rows.
                selectedName = name
                onDefinitionSelected(ele)
                dismissPopup()
            }
        }
    }

    class DefinitionHolder(itemView: View, itemHeight: Int) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // Runs before nameText is set, because init blocks and property initializers run in
            // declaration order. The layout params exist because the row was inflated with its
            // parent.
            itemView.layoutParams.height = itemHeight
        }

        val nameText: TextView = itemView.findViewById(R.id.definition_name)
    }

}
