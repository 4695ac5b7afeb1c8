/*
 * Builds a full-size message-selection overlay that slides in over a container, lets the user
 * check messages, and passes the chosen ones to a SelectionListener for deletion or marking. show
 * creates a fresh MessageEditAdapter, attaches the inflated view and plays the slide-in, while
 * dismiss slides it out and removes it when the animation ends. The adapter's selection callback
 * and the select-all checkbox both go through updateSelection and setButtonsEnabled, which keep
 * the title and the button enabled state in step. Listener callbacks are skipped while no listener
 * is set.
 */
package app.message.edit

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.ActivityStack
import com.common.view.common_view.LCAlertDialog
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.tellaza.pad.base.R
import com.tellaza.pad.playback.adapter.MessageEditAdapter
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo
import java.util.HashMap

class MessageEditPanel(private val activity: FragmentActivity, val container: ViewGroup?) {

    /**
     * Inflated once with attachToRoot false, so the same view is attached on each show and
     * detached on each dismiss.
     */
    private val messageEditView: View = activity.layoutInflater.inflate(R.layout.iot_playback_module_message_edit, container, false)
    private var adapter: MessageEditAdapter? = null
    private var listener: SelectionListener? = null

    // 空点击监听器：吃掉底层点击事件
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }

    init {
        messageEditView.setOnClickListener(EmptyClickListener)

        // 删除按钮
        messageEditView.findViewById<LinearLayout>(R.id.tv_delete_btn).setOnClickListener {
            // Only the right button acts: it passes the selected map and selectMode, used as the
            // select-all flag, to onDelete.
            val dialog = LCAlertDialog.Builder(messageEditView.context)
                .setMessage(com.common.view.R.string.message_popup_content_delete_choose_message)
                .setTitle(com.common.view.R.string.common_title)
                .setLeftButton(com.common.view.R.string.common_cancel, null)
                .setRightButton(com.common.view.R.string.common_confirm) { _, _, _ ->
                    adapter?.let { editAdapter ->
                        listener?.onDelete(editAdapter.getSelectedMap(), editAdapter.selectMode)
                    }
                }
                .build()
            // Uses the top activity from ActivityStack rather than the constructor's activity, so
            // that activity must be a FragmentActivity or the cast throws.
            dialog.show((ActivityStack.getTopActivity() as FragmentActivity).supportFragmentManager, null)
        }


        // 标记按钮
        messageEditView.findViewById<LinearLayout>(R.id.tv_mark_btn).setOnClickListener {
            adapter?.let { editAdapter ->
                listener?.onMark(editAdapter.getSelectedMap(), editAdapter.selectMode)
            }
        }

        // 全选 checkbox
        messageEditView.findViewById<ImageView>(R.id.select_checkbox).setOnClickListener {
            // The checkbox's selected state is the select-all toggle; flipping it selects or
            // clears every adapter item.
            val isSelected = !it.isSelected
            it.isSelected = isSelected
            updateSelection(isSelected, false)
        }

        // 关闭按钮
        messageEditView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        setupRecyclerView()
    }

    /**
     * Stays true during the slide-out, since the view is only removed in the animation's end
     * callback.
     */
    fun isShowing(): Boolean = messageEditView.parent != null

    fun setSelectionListener(listener: SelectionListener) {
        this.listener = listener
    }

    interface SelectionListener {
        fun onDelete(map: HashMap<Long, UniAlarmMessageInfo>, isSelectAll: Boolean)
        fun onMark(map: HashMap<Long, UniAlarmMessageInfo>, isSelectAll: Boolean)
        fun onDismiss()
    }

    /** 显示编辑面板 */
    fun show(messageList: List<UniAlarmMessageInfo>, deviceSn: String, cid: String, pid: String) {
        // A new adapter on a copied list, so selection from an earlier show is dropped.
        adapter = MessageEditAdapter(messageList.toMutableList(), deviceSn, cid, pid)

        messageEditView.findViewById<RecyclerView>(R.id.message_recyclerview).adapter = adapter
        adapter?.listener = (object : MessageEditAdapter.OnSelectChangeListener {
            override fun onSelectChanged(checkedCount: Int, totalCount: Int) {
                // Title and checkbox are found through container, so they update only while the
                // panel is attached to it.
                container?.findViewById<TextView>(R.id.tv_message_select_title)?.text =
                    container?.resources?.getString(com.common.view.R.string.message_title_choose_message)
                // Order matters: updateSelection enables buttons only when all are checked, then
                // the next line overrides with checkedCount > 0; e.g. 2 of 5 checked ends enabled,
                // 0 of 5 ends disabled.
                updateSelection(checkedCount == totalCount, true)
                setButtonsEnabled(checkedCount > 0)
                container?.findViewById<ImageView>(R.id.select_checkbox)?.isSelected =
                    checkedCount == totalCount
            }
        })
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Removing first lets show run again while visible, as adding a view that already has a
        // parent throws.
        container?.removeView(messageEditView)
        container?.addView(messageEditView, params)

        updateSelection(false, false)
        setButtonsEnabled(false)

        YoYo.with(Techniques.SlideInRight)
            .duration(500)
            .interpolate(AccelerateDecelerateInterpolator())
            .playOn(messageEditView)
    }

    /** 隐藏面板 */
    fun dismiss() {
        // A detached panel neither animates nor reports onDismiss.
        if (messageEditView.parent == null) return
        YoYo.with(Techniques.SlideOutRight)
            .duration(500)
            .onEnd(object : YoYo.AnimatorCallback {
                // Clearing the checkbox here lets the next show start unchecked.
                override fun call(animator: Animator) {
                    messageEditView.findViewById<ImageView>(R.id.select_checkbox).isSelected = false
                    container?.removeView(messageEditView)
                }
            })
            .interpolate(AccelerateDecelerateInterpolator())
            .playOn(messageEditView)
        // Reported at once, before the slide-out ends and the view is removed.
        listener?.onDismiss()
    }

    /** 设置 RecyclerView 的布局管理器 */
    fun setupRecyclerView() {
        val recyclerView = messageEditView.findViewById<RecyclerView>(R.id.message_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

    }

    /** 更新全选状态 */
    private fun updateSelection(isSelectAll: Boolean, isFromAdapter: Boolean) {
        // For adapter callbacks the caller then resets the buttons from the checked count.
        setButtonsEnabled(isSelectAll)
        if (!isFromAdapter) {
            adapter?.selectAll(isSelectAll)
            // With select-all on and 7 items, num is "7"; when off it is "0".
            val checkedCount = if (isSelectAll) adapter!!.itemCount else 0
            val num = if (isSelectAll) checkedCount.toString() else "0"
            // The counted title is replaced right below, so the title always ends as the plain
            // text without a number.
            container?.findViewById<TextView>(R.id.tv_message_select_title)?.text =
                if (num == "0") container?.resources?.getString(com.common.view.R.string.message_title_choose_message)
                else container?.resources?.getString(com.common.view.R.string.message_title_choose_message_number, num)

            // 最终统一显示不带数量的标题
            container?.findViewById<TextView>(R.id.tv_message_select_title)?.text =
                container?.resources?.getString(com.common.view.R.string.message_title_choose_message)
        }
    }

    /** 设置按钮可点击状态 */
    private fun setButtonsEnabled(enable: Boolean) {
        // Container, icon and label of each button are toggled together so all three show the
        // disabled state.
        messageEditView.findViewById<LinearLayout>(R.id.tv_delete_btn).isEnabled = enable
        messageEditView.findViewById<ImageView>(R.id.iv_delete).isEnabled = enable
        messageEditView.findViewById<TextView>(R.id.tv_delete).isEnabled = enable

        messageEditView.findViewById<LinearLayout>(R.id.tv_mark_btn).isEnabled = enable
        messageEditView.findViewById<ImageView>(R.id.iv_mark).isEnabled = enable
        messageEditView.findViewById<TextView>(R.id.tv_mark).isEnabled = enable
    }
}
