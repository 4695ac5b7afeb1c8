/*
 * Shows a draggable list of channels for reordering. The save button's enabled state marks unsaved
 * changes. A HomeChannelPresenter built in initListeners receives drop positions and save clicks.
 * It answers through showChannels and setRefreshing. While the button is enabled, leaving goes
 * through a confirmation dialog.
 */
package com.lc.lib.p_dragsort

import android.view.View
import android.widget.Button
import com.common.view.R as CommonViewR
import com.common.view.common_view.LCAlertDialog
import com.lc.lib.R
import com.lc.lib.base.BaseMvpFragmentActivity
import com.common.view.common_view.widget.CommonTitle
import com.lc.lib.entity.HomeChannelInfo
import com.mobeta.android.dslv.DragSortListView
import app.dragsort.list.control.ListDragController
import app.home.channel.DeviceControlView
import app.home.channel.HomeChannelAdapter
import app.home.channel.HomeChannelPresenter
import app.home.channel.HomeChannelView

/**
 * 设备排序页
 */
class DeviceSortActivity<T : DeviceControlView> : BaseMvpFragmentActivity<T>(), HomeChannelView,
    CommonTitle.OnTitleClickListener, View.OnClickListener {
    private var deviceList: DragSortListView? = null
    private var adapter: HomeChannelAdapter? = null
    private var titleBar: CommonTitle? = null
    private var saveButton: Button? = null
    override fun initViews() {
        setContentView(R.layout.activity_device_sort)
    }

    /**
     * The presenter is built with this activity as its view and cast unchecked to T. Every later
     * presenter call is a safe call, so nothing happens while it is null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun initListeners() {
        super.initListeners()
        presenter = HomeChannelPresenter(this) as T
    }

    override fun initData() {
        titleBar = findViewById<View>(R.id.common_title) as CommonTitle
        titleBar?.apply {
            initView(CommonViewR.drawable.common_nav_back_selector, 0, CommonViewR.string.device_sort)
            setTitleStyle(CommonViewR.string.device_sort, CommonViewR.color.c40, CommonViewR.dimen.sp_t3)
            setOnTitleClickListener(this@DeviceSortActivity)
        }
        // The button must be found before setRefreshing(false) below, which disables it so a
        // freshly opened page counts as unchanged.
        saveButton = findViewById<Button>(R.id.save_btn)?.apply {
            setOnClickListener(this@DeviceSortActivity)
        }
        setRefreshing(false)
        // The list must be assigned before createFloatView, because the drag controller is
        // constructed around deviceList.
        deviceList = findViewById(R.id.device_list)
        val fovManager = createFloatView()
        deviceList?.apply {
            setFloatViewManager(fovManager)
            setOnTouchListener(fovManager)
            // Each drop hands the source and target positions straight to the presenter's
            // setProgress.
            setDropListener { from, to ->
                presenter?.setProgress(from, to)
            }
        }
        presenter?.hideEmpty()
    }

    /**
     * Only the drag_img view inside a row starts a drag, and the floating row is drawn on colour
     * c43.
     */
    fun createFloatView(): ListDragController {
        val fovManager = ListDragController(deviceList)
        fovManager.setDragHandle(R.id.drag_img)
        fovManager.setFloatBackground(resources.getColor(CommonViewR.color.c43))
        return fovManager
    }

    /**
     * The right button finishes the activity. The left button has no listener, so it leaves the
     * activity open.
     */
    fun showExitDialog() {
        LCAlertDialog.Builder(this@DeviceSortActivity)
            .setTitle(CommonViewR.string.device_manager_not_saved_tip)
            .setRightButton(CommonViewR.string.device_manager_exit, object : LCAlertDialog.ButtonClickListener {
                override fun onButtonClick(dialog: LCAlertDialog?, id: Int, isChecked: Boolean) {
                    finish()
                }
            })
            .setLeftButton(CommonViewR.string.common_cancel, null)
            .build().show(supportFragmentManager, "")
    }

    /**
     * Reads the save button's enabled state as the unsaved-changes flag; it returns false when the
     * button was never found.
     */
    fun isSaveEnabled(): Boolean {
        return saveButton != null && saveButton!!.isEnabled
    }

    /**
     * Title id 0 goes through onBackPressed, so the back action on the title also gets the
     * unsaved-changes check.
     */
    override fun onTitleClick(id: Int) {
        when (id) {
            0 -> {
                onBackPressed()
            }
        }
    }

    /**
     * The first list creates and attaches the adapter; later lists reuse it and only replace the
     * items.
     */
    override fun showChannels(channelList: MutableList<HomeChannelInfo>) {
        if (adapter == null) {
            adapter = HomeChannelAdapter(this)
            adapter?.setItems(channelList)
            deviceList?.adapter = adapter
        } else {
            adapter?.apply {
                setItems(channelList)
                notifyDataSetChanged()
            }
        }
    }

    override fun onBackPressed() {
        if (isSaveEnabled()) {
            showExitDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.save_btn -> {
                presenter?.showEmpty()
            }
        }
    }

    /**
     * This only toggles the save button, which in turn drives isSaveEnabled and the back-press
     * check.
     */
    override fun setRefreshing(enable: Boolean) {
        saveButton?.isEnabled = enable
    }

    override fun initPresenter() {
        presenter?.onNewIntent(intent)
    }

    companion object
}
