/*
 * Shows a horizontally scrolling grid of live preview tiles for one channel group, with drag
 * reordering, a two- or three-row mode kept in MMKV, and a dialog to change which channels are
 * shown. readArguments turns the passed channel ids into mDataList. bindView restores the saved
 * mode and posts CreateListRunnable, which builds ItemDragAdapter once the RecyclerView has been
 * measured and then creates PreviewListDispatch. The edit dialog and toggleListMode both call
 * PreviewListDispatch.onListChanged(true) before they refresh the adapter. A memory-trim callback
 * lives from onCreate to onDestroy, and onDestroy also stops visible players and resets shared
 * static state.
 */
package com.selradex.play.module.fragment

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.common.base.event.NetworkChangeEvent
import app.fileutil.Logger
import app.cache.MediaChannelCache
import app.dialog2.PlayerControl
import app.account.AccountManager
import app.platform.home.account.settings.ChannelSettings
import app.context.AppContext
import app.preview.list.data.model.PreviewItem
import app.timer.CountdownTimer
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.common.view.R as CommonR
import com.common.view.common_view.base.TipDialog
import com.tellaza.pad.base.BasePresenter
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.db.utils.MMKVHelper
import com.tellaza.pad.play.BasePlayFragment
import com.tellaza.pad.ui.EditShowDialog
import com.tellaza.pad.utils.MediaPlayFuncSupportUtils
import com.selradex.play.module.R
import com.selradex.play.module.adapter.ItemDragAdapter
import com.selradex.play.module.adapter.LCRealLiveAdapter
import com.selradex.play.module.dispatch.PreviewListDispatch
import com.selradex.play.module.item_dectoration.JalroNixItemDectoration
import com.selradex.play.module.manager.LivePreListPlayMediaManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LCMediaLivePreviewListFragment : BasePlayFragment<PlayerControl, BasePresenter<PlayerControl>>() {

    private var mRecyclerView: RecyclerView? = null
    private var mChannelSizeTv: TextView? = null
    private var mModeChangeIv: ImageView? = null
    private var mEditIv: ImageView? = null

    private var mAdapter: ItemDragAdapter? = null
    /**
     * With HORIZONTAL orientation the span count is the number of rows, so the grid scrolls
     * sideways. The initial 2 is replaced in bindView from the saved mode.
     */
    private val mLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false)
    }

    private var mEditDialog: EditShowDialog? = null

    /**
     * 此时播放列表数据
     */
    private var mChannelsList: List<LCMediaChannel>? = null

    /**
     * Stops several low-memory prompts from stacking up. showConfirmTip sets it, and either dialog
     * button clears it.
     */
    private var mIsMemoryPopShow = false
    /**
     * Group id from the "GROUP_ID" argument, or 0 when the key is absent. It is used to load the
     * group's channels in importChannels and is passed to the adapter as previewTimestamp.
     */
    private var mUUId: Long = 0

    private var mPreviewDispatch: PreviewListDispatch? = null

    /**
     * Backing list for the tiles. readArguments appends to it, and the edit callback clears and
     * refills it before handing it to replaceData.
     */
    private val mDataList = ArrayList<PreviewItem>()

    private var mIsOnCreateViewToStartPreview = true

    private val mMemoryCallback: ComponentCallbacks2 = object : ComponentCallbacks2 {
        override fun onTrimMemory(level: Int) {
            // Only RUNNING_MODERATE shows a prompt. The LOW and CRITICAL levels only log the
            // current prompt flag.
            when (level) {
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> {
                    Logger.debug(
                        "PreviewListFragment",
                        "TRIM_MEMORY_RUNNING_LOW ---- > isMemoryPopShow == $mIsMemoryPopShow"
                    )
                }
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> {
                    Logger.debug(
                        "PreviewListFragment",
                        "TRIM_MEMORY_RUNNING_CRITICAL ---- > CRITICAL ,isMemoryPopShow == $mIsMemoryPopShow"
                    )
                }
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> {
                    Logger.debug(
                        "PreviewListFragment",
                        "TRIM_MEMORY_RUNNING_MODERATE ---- > LOW ,isMemoryPopShow == $mIsMemoryPopShow"
                    )
                    // showConfirmTip returns at once in two-row mode or while a prompt is already
                    // open, so repeated trim calls show at most one dialog.
                    showConfirmTip(
                        getString(CommonR.string.play_module_preview_list_window_low_memory_tip),
                        CommonR.string.play_module_preview_list_window_low_memory_sure_change,
                        CommonR.string.common_cancel
                    )
                }
            }
        }

        override fun onConfigurationChanged(newConfig: Configuration) {}
        override fun onLowMemory() {}
    }

    override fun createPresenter(): BasePresenter<PlayerControl> {
        return BasePresenter()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.mul_play_module_preview_list_layout
    }

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        rootView?.apply {
            findViewById<ImageView>(R.id.preview_channel_back).apply {
                this.setOnClickListener(this@LCMediaLivePreviewListFragment)
            }
            mChannelSizeTv = findViewById(R.id.preview_channel_size_tv)
            mModeChangeIv = findViewById<ImageView>(R.id.preview_list_mode_change).apply {
                this.setOnClickListener(this@LCMediaLivePreviewListFragment)
            }
            mEditIv = findViewById<ImageView>(R.id.preview_list_edit).apply {
                this.setOnClickListener(this@LCMediaLivePreviewListFragment)
            }
            mRecyclerView = findViewById<RecyclerView>(R.id.preview_channel_list)?.apply {
                this.layoutManager = mLayoutManager
            }

            mRecyclerView?.apply {
                // Converts 5 dp to whole pixels for the gap between items. For example, at density
                // 2.0 this gives 10 px.
                val item_decoration_height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5f,
                    requireActivity().resources.displayMetrics
                ).toInt()
                this.addItemDecoration(JalroNixItemDectoration(item_decoration_height))
            }

            // Any saved value other than 3, including the default 2 when nothing was stored, means
            // two-row mode.
            val isThreeColumns = MMKVHelper.getInstance("MEDIA_DOCUMENT").getInt(
                "PREVIEW_LIST_MODE",
                2
            ) == 3

            updateTotalText(mDataList.size)
            mModeChangeIv?.isSelected = isThreeColumns
            // Sets the shared static count first and then reads it back, so the layout manager and
            // LCRealLiveAdapter start with the same value.
            LCRealLiveAdapter.changedSpanCount(if (isThreeColumns) 3 else 2)
            mLayoutManager.spanCount = LCRealLiveAdapter.getSpanCount()
            // Posted so it runs after layout, when measuredHeight is known. Run directly, the
            // height would still be 0 and the tile height would come out negative.
            mRecyclerView?.post(CreateListRunnable(isThreeColumns, this@LCMediaLivePreviewListFragment))
        }
    }

    /**
     * A nested (not inner) class, so it holds the fragment explicitly. Kotlin still lets it reach
     * the outer class's private members. It requires mRecyclerView to have been bound by bindView.
     */
    class CreateListRunnable(private val isThreeColumns: Boolean, private val fragment: LCMediaLivePreviewListFragment) :
        Runnable {
        override fun run() {
            val context = fragment.requireContext()
            val layoutId = R.layout.mul_play_module_preview_list_item_layout

            val list = fragment.mDataList

            val tasks = fragment.mStaticsTask

            val recyclerViewHeight = fragment.mRecyclerView!!.measuredHeight
            // Tile height is the list height minus 25 dp. For example, a 600 px list at density
            // 2.0 gives 600 − 50 = 550 px.
            val itemHeight = recyclerViewHeight -
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        25f,
                        fragment.requireActivity().resources.displayMetrics
                    ).toInt()

            val itemAdapter = ItemDragAdapter(
                context, layoutId, list,
                tasks, itemHeight
            )
            fragment.mAdapter = itemAdapter
            itemAdapter.previewTimestamp = fragment.mUUId
            itemAdapter.spanCount = if (isThreeColumns) 3 else 2
            // Wraps the adapter in a drag-and-swipe callback and attaches it through
            // ItemTouchHelper, which is how tiles get reordered by dragging. This must happen
            // before the adapter is bound.
            val callback = ItemDragAndSwipeCallback(fragment.mAdapter)
            val itemTouchHelper = ItemTouchHelper(callback)
            itemTouchHelper.attachToRecyclerView(fragment.mRecyclerView)
            fragment.mAdapter?.bindToRecyclerView(fragment.mRecyclerView)

            // Created last, after the adapter is bound to the list. Until then, the null-safe
            // calls in onPause, onResume and onDestroy skip it.
            fragment.mPreviewDispatch = PreviewListDispatch(fragment.mRecyclerView, fragment.mAdapter)
        }
    }

    private fun updateTotalText(listSize: Int) {
        // Fills the localized total label with the tile count.
        mChannelSizeTv?.text = String.format(
            getString(CommonR.string.play_multiple_views_total_view),
            listSize
        )
    }

    override fun readArguments(params: Bundle?) {
        super.readArguments(params)
        // Turns the channel id list into channels and then into preview items. Items are appended,
        // so this expects mDataList to start empty.
        params?.apply {
            mUUId = this.getLong("GROUP_ID")
            val channels: ArrayList<String>? =
                this.getStringArrayList("RECORD_PREVIEW_NVR_CHANNELS_LIST")
            mChannelsList = channels?.run {
                LivePreListPlayMediaManager.findPreviewChannels(this)
            }
            mChannelsList?.let {
                mDataList.addAll(LivePreListPlayMediaManager.convertChannelToPreviewItem(it))
            }
            // The list is empty when the argument is missing, when no channel matches, or when
            // conversion yields nothing. In each case the hosting activity is closed.
            if (mDataList.isEmpty()) activity?.finish()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.preview_channel_back -> {
                activity?.onBackPressed()
            }
            R.id.preview_list_edit -> {
                showEditDialog()
            }
            R.id.preview_list_mode_change -> {
                toggleListMode()
            }
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetWorkChangeEvent(event: NetworkChangeEvent) {
        // Logs only while the fragment is attached or visible. Nothing else reacts to the network
        // change.
        if (isFragmentReady() || isVisible) {
            Logger.debug("PreviewListFragment", "onNetWorkChangeEvent")
        }
    }

    /**
     * Builds the dialog with the application context but shows it through the activity's fragment
     * manager. The right button confirms and the left cancels.
     */
    fun showTipDialog(
        contentStr: String, yesStrId: Int, noStrId: Int,
        confirmListener: TipDialog.ButtonClickListener, cancelListener: TipDialog.ButtonClickListener
    ) {
        val context: Context =
            AppContext.getAppContext()
        val builder = TipDialog.Builder(context)
        builder.setTitleRes(CommonR.string.common_msg_tip)
            .setCancelable(true)
            .setMessage(contentStr)
            .setRightButton(yesStrId, confirmListener)
            .setLeftButton(noStrId, cancelListener)
            .setNeverRemind(false)
        val tipDialog = builder.build()
        tipDialog.setCanceledOnTouchOutside(false)
        tipDialog.show(requireActivity().supportFragmentManager, null)
    }

    /**
     * Builds the candidate list for the edit dialog from the group's channel ids. It skips ids
     * missing from MediaChannelCache and channels that don't support preview. When the filter
     * setting is on, it also skips channels whose media config is marked none-pass. Channels with
     * a null mediaConfig are kept.
     */
    private fun importChannels(org: Long): List<LCMediaChannel> {
        val ret = ArrayList<LCMediaChannel>()
        val ids = AccountManager.getInstance().getGroupChannelIds(org)
        for (id in ids) {
            val channel = MediaChannelCache.getChannel(id)
            if (channel == null || MediaPlayFuncSupportUtils.isPreviewUnsupported(channel)) continue
            if (ChannelSettings.isFilterNonePass()) {
                if (channel.mediaConfig?.isNonePass == true) {
                    continue
                }
            }
            ret.add(channel)
        }
        return ret
    }

    fun showEditDialog() {
        // Dismisses any dialog still open before replacing it, so only one edit dialog is
        // referenced at a time.
        if (mEditDialog?.isShowing == true) {
            mEditDialog?.dismiss()
        }
        mEditDialog =
            null
        // Offers every importable channel and pre-selects the current ones. An empty list is
        // passed when nothing is selected yet.
        mEditDialog = EditShowDialog(
            requireContext(), importChannels(mUUId),
            mChannelsList ?: ArrayList()
        ) { selectList ->
            //重新读取选中的摄像机
            mChannelsList = LivePreListPlayMediaManager.findPreviewChannels(selectList)

            //更新列表数据
            mDataList.clear()
            mChannelsList?.run {
                mDataList.addAll(LivePreListPlayMediaManager.convertChannelToPreviewItem(this))
            }
            mAdapter?.selectedPosition = -2

            updateTotalText(mDataList.size)
            PreviewListDispatch.onListChanged(true)

            mAdapter?.replaceData(mDataList)
        }

        mEditDialog?.show(
            requireView()
        )
    }

    fun showConfirmTip(str: String, changeStrId: Int, cancelStrId: Int) {

        //如果实时预览窗口已经切换成两个了，直接返回，不用提示
        if (mAdapter?.spanCount == 2) {
            return
        }
        if (mIsMemoryPopShow) {
            return
        }

        mIsMemoryPopShow = true

        // On confirm, toggleListMode picks its branch from mModeChangeIv's selected state, which
        // is true in three-row mode, so the grid switches to two rows.
        showTipDialog(
            str, changeStrId, cancelStrId,
            TipDialog.ButtonClickListener { _, _, _ ->
                mAdapter?.spanCount = 3
                mIsMemoryPopShow = false
                toggleListMode()
            },
            TipDialog.ButtonClickListener { _, _, _ ->
                mIsMemoryPopShow = false
            }
        )
    }

    fun toggleListMode() {
        // Does nothing before CreateListRunnable has built the adapter or when it holds no items.
        if (mAdapter == null || mAdapter!!.dataList == null || mAdapter!!.dataList.size <= 0) {
            return
        }

        PreviewListDispatch.onListChanged(true)

        // A selected icon means three-row mode, so this branch switches to two rows. Both branches
        // update the layout manager, the saved mode, each item's status, the adapter's and the
        // static span count, and the icon, so they stay in step.
        if (mModeChangeIv?.isSelected == true) {
            mLayoutManager.spanCount = 2
            MMKVHelper.getInstance("MEDIA_DOCUMENT").putInt("PREVIEW_LIST_MODE", 2)
            mAdapter?.dataList?.forEach {
                it.changeStatusToLFYZW(2)
            }
            mAdapter?.spanCount = 2
            LCRealLiveAdapter.changedSpanCount(2)
            mModeChangeIv?.isSelected = false
        } else {
            mLayoutManager.spanCount = 3
            MMKVHelper.getInstance("MEDIA_DOCUMENT").putInt("PREVIEW_LIST_MODE", 3)
            mAdapter?.dataList?.forEach {
                it.changeStatusToLFYZW(3)
            }
            mAdapter?.spanCount = 3
            LCRealLiveAdapter.changedSpanCount(3)
            mModeChangeIv?.isSelected = true
        }

        // A full rebind, because every item's status was just changed.
        mAdapter?.notifyDataSetChanged()
    }

    private fun isFragmentReady(): Boolean {
        // True only when the fragment has an activity and is added.
        return !(activity == null || !this.isAdded)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Registered on the application context, which outlives the fragment. It must therefore be
        // unregistered in onDestroy.
        AppContext.getAppContext().registerComponentCallbacks(mMemoryCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.dataList?.let {
            // For each tile whose holder can still be found by position, stops playback and then
            // releases the render and controller before destroying the player.
            for (i in 0..it.size) {
                val holder = mRecyclerView?.findViewHolderForAdapterPosition(i)
                (holder as? ItemDragAdapter.DragViewHolder)?.apply {
                    this.playMediaManager?.let { manager ->
                        manager.stopPlay()
                        manager.getPlayer().stop()
                        manager.releaseRender()
                        manager.getPlayController().release()
                        manager.getPlayer().destroy()
                    }
                }
            }
        }
        // Resets the static state shared with other screens, so the next preview list starts in
        // two-row mode with full render loading and no cache load.
        LCRealLiveAdapter.changedSpanCount(2)
        LivePreListPlayMediaManager.setIsNeedToLoadAllRender(true)
        LivePreListPlayMediaManager.setIsNeedToLoadCache(false)

        mPreviewDispatch?.onDestroy()

        AppContext.getAppContext().unregisterComponentCallbacks(mMemoryCallback)
        mStaticsTask.stop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onPause() {
        super.onPause()
        mAdapter?.dataList?.let {
            for (i in 0..it.size) {
                val holder = mRecyclerView?.findViewHolderForAdapterPosition(i)
                (holder as? ItemDragAdapter.DragViewHolder)?.apply {
                    if (this.playMediaManager != null) {
                        mAdapter?.dataList?.get(i)
                    }
                }
            }
        }

        // Forwards the pause to the dispatch once CreateListRunnable has created it.
        mPreviewDispatch?.onPause()
    }

    /**
     * Created lazily. It is passed to ItemDragAdapter in CreateListRunnable and stopped in
     * onDestroy.
     */
    private val mStaticsTask: CountdownTimer by lazy {
        var counter = 0

        CountdownTimer(object : CountdownTimer.Listener {
        })
    }

    companion object {}

    override fun onResume() {
        super.onResume()

        Logger.debug("PreviewListFragment", "onResume")
        mAdapter?.dataList?.let {
            for (i in 0..it.size) {
                val holder = mRecyclerView?.findViewHolderForAdapterPosition(i)
                (holder as? ItemDragAdapter.DragViewHolder)?.apply {
                    if (this.playMediaManager != null) {
                        mAdapter?.dataList?.get(i)
                    }
                }
            }
        }

        // Forwards the resume to the dispatch when it exists.
        mPreviewDispatch?.onResume()
    }
}
