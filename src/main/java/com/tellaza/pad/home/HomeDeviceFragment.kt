package com.tellaza.pad.home

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.event.ActionEvent
import app.event.base.BaseEvent
import app.home.dispatch.DeviceRefreshHelper
import app.home.dispatch.HomeMessageDispatch
import app.home.presenter.HomeDevicePresenter
import app.home.presenter.HomeDeviceView
import app.home.presenter.group.GroupRepository
import com.common.view.common_view.LCAlertDialog
import com.lc.lib.cache.HomeDeviceCacheManager
import com.lc.lib.http.iot.manager.DevicePropertyManager
import com.lc.lib.p_dragsort.DeviceSortActivity
import androidx.recyclerview.widget.RecyclerView
import com.lc.refresh.listview.Mode
import com.lc.refresh.listview.PullToRefreshBase
import com.tellaza.pad.home.adapter.GroupContentAdapter
import com.tellaza.pad.home.entity.DHGroup
import com.tellaza.pad.home.search.DeviceSearchActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home page: the device groups as tabs, each group's channel cards on a page (pull down to
 * reload, up for the cached list), search and sort, and the do-not-disturb switch.
 */
class HomeDeviceFragment : Fragment(), HomeDeviceView {

    private lateinit var presenter: HomeDevicePresenter<HomeDeviceView, GroupRepository>
    private var pager: ViewPager? = null
    private var refreshLayout: PullToRefreshViewPager? = null
    private var tabs: LinearLayout? = null
    private var loadError: View? = null
    private var sortButton: View? = null
    private var disturbSwitch: CheckBox? = null
    private var adapter: GroupContentAdapter? = null
    private var groups: List<DHGroup> = emptyList()
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // device property pushes reach the group lists through the home dispatcher
        DevicePropertyManager.getInstance().addOnPropsChangedListener(HomeMessageDispatch.instance)
        DevicePropertyManager.getInstance().addOnPropChangedListener(HomeMessageDispatch.instance)
        presenter = HomeDevicePresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_device, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout = view.findViewById(R.id.home_refresh)
        pager = refreshLayout?.refreshableView
        tabs = view.findViewById(R.id.home_group_tabs)
        loadError = view.findViewById(R.id.home_load_error)
        sortButton = view.findViewById(R.id.home_sort)
        disturbSwitch = view.findViewById(R.id.home_disturb)

        DeviceRefreshHelper.refreshLayout = refreshLayout
        refreshLayout?.mode = Mode.BOTH
        refreshLayout?.pageContent = {
            adapter?.getFragment(pager!!.currentItem)?.view?.findViewById<RecyclerView>(com.lc.lib.R.id.device_list)
        }
        refreshLayout?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ViewPager> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ViewPager>) {
                adapter?.onPullDownRefresh(pager!!.currentItem)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ViewPager>) {
                adapter?.onPullUpRefresh(pager!!.currentItem)
            }
        })
        pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectGroup(position)
            }
        })
        loadError?.setOnClickListener { presenter.loadGroups() }
        view.findViewById<View>(R.id.home_search).setOnClickListener {
            startActivity(Intent(requireContext(), DeviceSearchActivity::class.java))
        }
        sortButton?.setOnClickListener { openSort() }
        disturbSwitch?.setOnClickListener {
            // the switch shows the state the cloud confirms, not the tap
            disturbSwitch?.isChecked = !presenter.disturbOff
            presenter.onDisturbClicked()
        }
        EventBus.getDefault().register(this)
        presenter.loadDisturbState()
        presenter.loadGroups()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        if (DeviceRefreshHelper.refreshLayout === refreshLayout) {
            DeviceRefreshHelper.refreshLayout = null
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        hideLoading()
        presenter.onDestroy()
        super.onDestroy()
    }

    /**
     * A saved sort redraws the group lists from the cache; a loaded list may change whether its
     * channels can be sorted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent) {
        if (event !is ActionEvent) return
        when (event.code) {
            ActionEvent.sortCompleteAction -> {
                EventBus.getDefault().post(ActionEvent(ActionEvent.refreshAllDeviceListCacheAction))
                updateSortButton()
            }
            ActionEvent.refreshAllDeviceListCache2MyDeviceListAction -> updateSortButton()
        }
    }

    private fun selectGroup(position: Int) {
        val group = groups.getOrNull(position) ?: return
        for (i in 0 until (tabs?.childCount ?: 0)) {
            tabs!!.getChildAt(i).isSelected = i == position
        }
        presenter.setGroupId(group.groupId)
        updateSortButton()
    }

    private fun updateSortButton() {
        sortButton?.visibility =
            if (presenter.getSortState() == HomeDeviceCacheManager.ListSortState.SORT_ENABLE) View.VISIBLE else View.GONE
    }

    private fun openSort() {
        if (presenter.getSortState() != HomeDeviceCacheManager.ListSortState.SORT_ENABLE) {
            updateSortButton()
            return
        }
        startActivity(
            Intent(requireContext(), DeviceSortActivity::class.java)
                .putExtra("channel_list_param", ArrayList(presenter.getChannels()))
                .putExtra("group_id", presenter.groupId)
        )
    }

    // ---------------------------------------------------------------- HomeDeviceView

    override fun showGroups(groups: List<DHGroup>) {
        loadError?.visibility = View.GONE
        this.groups = groups
        tabs?.removeAllViews()
        groups.forEachIndexed { index, group ->
            val tab = layoutInflater.inflate(R.layout.home_group_tab, tabs, false) as TextView
            tab.text = group.groupName ?: getString(R.string.home_group_all)
            tab.setOnClickListener { pager?.setCurrentItem(index, false) }
            tabs?.addView(tab)
        }
        val current = adapter
        if (current == null) {
            adapter = GroupContentAdapter(groups, childFragmentManager)
            pager?.adapter = adapter
        } else {
            current.groups = groups
            current.notifyDataSetChanged()
        }
        selectGroup(pager?.currentItem ?: 0)
    }

    override fun showLoadError() {
        loadError?.visibility = View.VISIBLE
    }

    override fun setLoading(loading: Boolean) {
        if (loading) showLoading() else hideLoading()
    }

    override fun setDisturbState(off: Boolean) {
        // disturbOff: pushes are received, i.e. do-not-disturb is off
        disturbSwitch?.isChecked = !off
    }

    override fun showDisturbDialog() {
        LCAlertDialog.Builder(requireContext())
            .setTitle(R.string.home_disturb_tip)
            .setLeftButton(R.string.common_cancel)
            .setRightButton(R.string.home_confirm, object : LCAlertDialog.ButtonClickListener {
                override fun onButtonClick(dialog: LCAlertDialog?, buttonId: Int, neverRemind: Boolean) {
                    presenter.confirmDisturbDialog(true)
                    presenter.toggleDisturb()
                }
            })
            .build().show(childFragmentManager, "disturb")
    }

    override fun finish() {
        activity?.finish()
    }

    override fun isActive(): Boolean = isAdded && !isDetached

    override fun showToast(message: String?) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    override fun showLoading() {
        if (progressDialog == null && activity != null) {
            progressDialog = ProgressDialog.show(activity, null, null, true, true)
        }
    }

    override fun hideLoading() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun setLoadingState(content: Int) {
        context?.let { Toast.makeText(it, content, Toast.LENGTH_SHORT).show() }
    }
}
