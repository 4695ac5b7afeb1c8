/*
 * Shows one group's devices as a six-column grid, or a tip panel when the group is empty. The
 * group id goes from newInstance through the arguments into a DeviceListPresenter. The presenter
 * loads devices and calls back showDevices and setTipVisible. While its view exists, the fragment
 * is registered with the shared HomeMessageDispatch under that id and receives refresh and pull
 * calls. Devices reload when the fragment is shown again, on later resumes when the cache marks
 * the group dirty, and on pulls while visible.
 */
package com.lc.lib.p_home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.fileutil.Logger
import app.lib.home.group.DeviceGroupListener
import app.home.group.DeviceGroupPresenter
import app.lib.home.group.DeviceGroupView
import com.platform.device.template.item.DeviceItem
import app.device.list.DeviceListPresenter
import app.home.dispatch.HomeMessageDispatch
import app.home.dispatch.DeviceRefreshHelper
import app.home.dispatch.RefreshHelper
import com.common.view.R as CommonViewR
import com.lc.lib.R
import com.lc.lib.adpater.HomeListItemAdapter
import com.lc.lib.base.kotlin.BaseFragment
import com.lc.lib.cache.HomeDeviceCacheManager

class DeviceGroupContentFragment :
    BaseFragment<DeviceGroupView, DeviceListPresenter>(),
    DeviceGroupView, DeviceGroupListener , DeviceGroupPresenter {
    private var recyclerView: RecyclerView? = null

    private var tipContainer: LinearLayout? = null
    private var tipText2: TextView? = null
    private var tipText3: TextView? = null

    private var footerView: View? = null
    private var endTipView: View? = null
    private var adapter: HomeListItemAdapter? = null

    /**
     * Lets onResume skip its first run, because initView has already started a load by then.
     */
    private var isFirstResume = true

    override fun getLayoutResId(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        ): Int {
        return R.layout.fragment_device_group_content
    }

    override fun loadArguments() {
        // The value is -1 only when there are no arguments at all; a bundle missing the key gives
        // Bundle's default of 0.
        val groupId = arguments?.getLong("group_id") ?: -1L
        presenter.groupId = groupId
    }

    override fun refreshDevices() {
        presenter.refreshChannels()
    }

    override fun createPresenter(): DeviceListPresenter {
        return DeviceListPresenter()
    }

    /**
     * Views are found before setupList uses them, so an early showDevices already has an adapter.
     * Devices cached in the database are read first, then a fresh load and the custom groups are
     * requested.
     */
    override fun initView() {
        findRecyclerView()
        findTipViews()
        setupList(presenter.groupId)
        groupType.registerFragment(presenter.groupId, this)
        presenter.loadFromDatabase()
        loadDevices()
    }

    /**
     * An empty list shows the tip panel and hides the grid and the footer's end tip, then brings
     * the panel to the front; a non-empty list does the reverse.
     */
    override fun showDevices(deviceData: List<DeviceItem>, isDefaultGroup: Boolean) {
        if (deviceData.isEmpty()) {
            tipContainer?.visibility = View.VISIBLE
            endTipView?.visibility = View.GONE
            recyclerView?.visibility = View.GONE
        } else {
            tipContainer?.visibility = View.GONE
            endTipView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.VISIBLE
        }
        if (tipContainer != null && tipContainer?.visibility == View.VISIBLE) {
            tipContainer?.bringToFront()
        }

        adapter?.apply {
            replaceData(deviceData)
            // Every row is expanded again after the data is replaced.
            expandAll()
        }
    }

    override fun loadDevices() {
        presenter.loadDevices(true)
        presenter.loadCustomGroup()
    }

    override fun setTipVisible(isDefaultGroup: Boolean) {
        if (isDefaultGroup) {
            tipText2?.visibility = View.VISIBLE
            tipText3?.visibility = View.VISIBLE
        } else {
            tipText2?.visibility = View.GONE
            tipText3?.visibility = View.GONE
        }
    }

    /**
     * Must run after setupList creates the adapter. The end_tip view found here is the one
     * showDevices hides for an empty group.
     */
    fun addFooter() {
        footerView = activity?.layoutInflater?.inflate(R.layout.list_footer_large_item, null)
        endTipView = footerView?.findViewById(R.id.end_tip)
        adapter?.addFooterView(footerView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the registration made in initView under the same group id, so the dispatcher no
        // longer reaches a fragment without a view.
        unregisterGroup()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.d("DeviceGroupContentFragment", "onHiddenChanged:" + hidden + "  " + presenter.groupId + "   ")
        // Reloads each time the fragment becomes visible again.
        if (!hidden && presenter != null) {
            Logger.d("deviceListTag", "渲染列表--页面显示")
            refreshDevices()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.d("DeviceGroupContentFragment", "onResume ; $isFirstResume")
        // 首次onResume不刷新
        if (!isFirstResume) {
            Logger.d("deviceListTag", "渲染列表--页面恢复")
            // Later resumes reload only when the cache reports this group dirty. The first resume
            // never reloads, even when the group is dirty.
            if (HomeDeviceCacheManager.isGroupDirty(presenter.groupId)) {
                refreshDevices()
            }
        }
        isFirstResume = false
    }

    fun setupList(groupId: Long) {
        // The grid has six spans, and each position asks its item for a span out of 6. A span of 6
        // fills a row, while 3 puts two items side by side. If the adapter or the item is missing,
        // the position takes all 6.
        val manager = GridLayoutManager(activity, 6, GridLayoutManager.VERTICAL, false)
        adapter = HomeListItemAdapter(groupId, ArrayList())
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter?.getItem(position)?.getSpan(6) ?: 6
            }
        }
        recyclerView?.layoutManager = manager
        addFooter()
        recyclerView?.adapter = adapter
        // Change animations are switched off below, so rows updated in place are redrawn without
        // the default cross-fade.
        adapter?.bindToRecyclerView(recyclerView)
        adapter?.expandAll()
        (recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    override fun onPullDownRefresh(position: Int) {
        Logger.d("DeviceGroupContentFragment", "onPullDownToRefresh  down  pre-----" + isHidden)
        // Pulls are ignored while hidden, so only the visible group fragment reloads.
        if (isHidden) return
        reloadOnPullDown()
    }

    override fun onPullUpRefresh(position: Int) {
        Logger.d("DeviceGroupContentFragment", "onPullUpToRefresh  up  pre-----" + isHidden)
        if (isHidden) return
        reloadOnPullUp()
    }

    /**
     * Both refresh helpers receive the same pull direction, one right after the other.
     */
    override fun setRefreshState(isPullDownTo: Boolean) {
        if (isPullDownTo) {
            DeviceRefreshHelper.onPullDown()
            RefreshHelper.onPullDown()
        } else {
            DeviceRefreshHelper.onPullUp()
            RefreshHelper.onPullUp()
        }
    }

    fun findRecyclerView() {
        recyclerView = view?.findViewById(R.id.device_list)
        // The list has no padding and does not clip to it, so items reach the list edges.
        recyclerView?.setClipToPadding(false)
        recyclerView?.setPadding(0, 0, 0, 0)
    }

    fun findTipViews() {
        tipContainer = view?.findViewById<View>(R.id.device_tip_container) as LinearLayout
        tipText2 = view?.findViewById(R.id.device_tip_txt2)
        tipText3 = view?.findViewById(R.id.device_tip_txt3)
        // Wraps the unsupported-device string resource in parentheses for the third tip line.
        tipText3?.text =
            "(" + activity?.resources?.getString(CommonViewR.string.home_null_no_video_class_not_support) + ")"
    }

    fun reloadOnPullDown() {
        Logger.d("DeviceHomeEvent", "onPullDownToRefresh-----")
        loadDevices()
    }

    /**
     * A pull up only calls the presenter's refresh. A pull down goes through loadDevices, which
     * also reloads the custom groups.
     */
    fun reloadOnPullUp() {
        presenter.refresh()
    }

    /**
     * Initialised when the fragment is constructed, before initView registers with it.
     */
    private val groupType = HomeMessageDispatch.instance
    fun unregisterGroup() {
        groupType.unregisterFragment(presenter.groupId)
    }

    companion object {
        fun newInstance(parentId: Long): DeviceGroupContentFragment {
            val fragment = DeviceGroupContentFragment()
            val bundle = Bundle()
            // Stored under group_id, the key that loadArguments reads back.
            bundle.putLong("group_id", parentId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
