/*
 * Binds PreviewItem entries into a draggable grid of live preview tiles, where each holder owns
 * its own live plugin and a lazily built LivePreListPlayMediaManager. Every bind runs convert,
 * which stores the item, sizes the tile to 16:9 from parentHeight and spanCount, restores the
 * selected or normal styling, and pushes spanCount to the manager's dispatch. Playback events come
 * back through PlayCallback and TalkReportObserver. They are routed to holder methods that drive
 * window 0 of the manager's liveAdapter, its RealTimeCache and the encryption dialog. Selection is
 * coordinated over EventBus: one holder posts an ActionEvent, and every subscribed holder restyles
 * itself and updates the adapter-wide selectedPosition.
 */
package com.selradex.play.module.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountManager
import app.event.ActionEvent
import app.event.base.BaseEvent
import app.fileutil.CryptoUtils
import app.fileutil.DeviceUtils
import app.fileutil.Logger
import app.core.play.cache.RealTimeCache
import app.decode.ErrorCodeMapper
import app.device.iot.IotDeviceService
import app.media.VideoEncryptHelper
import app.record.file.RecordFileHelper
import app.report.observer.TalkReportObserver
import app.config.ServerConfigProvider
import app.ui.base.callback.ResultCallback
import app.context.AppContext
import app.http.ApiResponse
import app.talk.session.SessionConfig
import app.platform.player.live.ui.LivePluginFactory
import app.preview.list.data.model.PreviewItem
import app.timer.CountdownTimer
import app.handler2.ErrorMessages
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.view.R.color
import com.common.view.R.string
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.cache.MediaConfig
import com.tellaza.pad.ui.VideoEncryptInputDialog
import com.tellaza.pad.utils.MediaPlayFuncSupportUtils
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.source.RemoteSource
import com.selradex.play.module.R
import com.selradex.play.module.dispatch.PreviewListDispatch
import com.selradex.play.module.manager.LivePreListPlayMediaManager
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.download.ImageDownloader
import com.nostra13.universalimageloader.utils.DiskCacheUtils
import com.nostra13.universalimageloader.utils.MemoryCacheUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The draggable base adapter does the binding and calls convert for each item. The inner
 * DragViewHolder reads this adapter's spanCount, selectedPosition, dataList and parentHeight
 * directly, so changing them affects every holder on its next bind or event.
 */
class ItemDragAdapter(
    val context: Context,
    layoutResId: Int,
    itemList: List<PreviewItem>,
    val timeHelper: CountdownTimer,
    private val parentHeight: Int // 传入外部计算的总高度
) : BaseItemDraggableAdapter<PreviewItem, ItemDragAdapter.DragViewHolder>(layoutResId, itemList) {

    /**
     * Holds the same list reference passed to the base adapter, and holders index it by
     * adapterPosition. A position that has no entry here throws.
     */
    val dataList: List<PreviewItem> = itemList

    var spanCount = 2 // 默认 2 列
    /**
     * Adapter position of the selected tile, shared by all holders. It is -2 when nothing is
     * selected, a value RecyclerView never uses as a position (NO_POSITION is -1), so no holder
     * matches it by accident.
     */
    var selectedPosition = -2
    private var isLand = true // 是否为横屏
    /**
     * Server time read once when the adapter is built. Every later playChannel call passes this
     * same value, however long the list has been shown.
     */
    var previewTimestamp: Long = AccountManager.getInstance().getServerTime()

    /**
     * 播放过程中由 LivePreListPlayMediaManager 回调给条目的事件
     */
    interface PlayCallback {
        fun onPlaybackChanged()

        fun onRefreshRequested()

        fun onFileRecorded(winId: Int, filePath: String)

        fun onCoverUpdated(winId: Int, coverPath: String, duration: Int)

        fun onCoverRefresh(winId: Int)

        fun onPasswordInput(winId: Int, password: String?, isRTSPAuthFailed: Boolean)

        fun onErrorCode(winId: Int, code: Int)

        fun onStreamStarted(winId: Int)

        fun onPlaybackReset(winId: Int)

        fun onStreamStatus(winId: Int)

        fun onAudioStateChanged(winId: Int, audioOpen: Boolean)

        fun onStreamClosed(winId: Int)

        fun onRecordStopped(winId: Int)

        fun onStreamFinished(winId: Int)

        fun onLoadingStarted(winId: Int)

        fun onDataAnalysis(winId: Int, data: String?)

        fun onIVSInfo(winId: Int, ivsInfo: String?, type: Long, len: Long, realLen: Long)

        fun onNetworkDisconnected(winId: Int)

        fun onProgressStatus(winId: Int, logMessage: String?)

        fun onReceiveData(winId: Int, len: Int)

        fun onResolutionChanged(winId: Int, width: Int, height: Int)

        fun onStreamLogInfo(winId: Int, logMessage: String?)

        fun onPlayClicked(winId: Int)

        fun onSelectionToggled(winId: Int)
    }

    /**
     * Named logger, but it is used only for the device password calls in refreshCover and
     * verifyDevicePassword, not for logging.
     */
    private val logger = IotDeviceService("ItemDragAdapter")

    /**
     * A null item is logged and then skipped, so the holder keeps whatever size and styling it had
     * from its previous bind.
     */
    override fun convert(helper: DragViewHolder, item: PreviewItem?) {
        Logger.log(
            "ItemDragAdapter", "convert , dataList" +
                    ".size == ${dataList.size}，holder.adapterPos=${helper.adapterPosition} " +
                    ", key == ${item?.channel?.channelKey} " +
                    ",recyclerView.childCount == ${recyclerView.childCount} " +
                    ",isLand == $isLand"
        )

        // 提取数据
        val localItem = item ?: return

        // Called first so that channelData is set before the size and style steps run.
        helper.bindData(localItem)

        // 初始化子视图状态
        helper.adjustItemSize()
        // Reapplies the selected or unselected look from selectedPosition, because a recycled
        // holder may still carry the styling of the position it showed before.
        helper.updateOfflineLayout()
        // The dispatch is reached through LivePreListPlayMediaManager's class rather than through
        // this holder's manager, so the column count is shared and rewritten on every bind.
        LivePreListPlayMediaManager.dispatch.setSpanCount(spanCount)
    }

    /**
     * This override and the window and recycle overrides below only call super and log the holder
     * position. onFailedToRecycleView keeps the base result unchanged.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        Logger.log("ItemDragAdapter", "onAttachedToRecyclerView")
    }


    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        Logger.log("ItemDragAdapter", "onDetachedFromRecyclerView")
    }

    override fun onFailedToRecycleView(holder: DragViewHolder): Boolean {
        return super.onFailedToRecycleView(holder)
    }

    override fun onViewAttachedToWindow(holder: DragViewHolder) {
        super.onViewAttachedToWindow(holder)
        Logger.log("ItemDragAdapter", "onViewAttachedToWindow,holder.pos == ${holder.adapterPosition}")
    }

    override fun onViewDetachedFromWindow(holder: DragViewHolder) {
        super.onViewDetachedFromWindow(holder)
        Logger.log("ItemDragAdapter", "onViewDetachedFromWindow,holder.pos == ${holder.adapterPosition}")
    }

    override fun onViewRecycled(holder: DragViewHolder) {
        super.onViewRecycled(holder)
        Logger.log("ItemDragAdapter", "onViewRecycled ,holder.pos == ${holder.adapterPosition}")
    }

    companion object {
        /**
         * Shared by all adapter instances. toggleSelection flips it each time a tile reports a
         * selection toggle, while onPlaybackChanged enables drag through PreviewListDispatch and
         * leaves this flag unchanged.
         */
        var isDragEnabled = false
    }


    /**
     * One tile. It holds its own live plugin, its play manager and its view references, and it
     * subscribes to EventBus so it can react to selection changes posted by any tile.
     */
    inner class DragViewHolder(view: View) : BaseViewHolder(view) {

        private var channelData: PreviewItem? = null

        /**
         * Built with the application context. The init block touches it when the layout has a
         * play_window, so in that case the plugin exists from holder construction.
         */
        private val livePlugin: LCLivePlugin by lazy {
            LCLivePlugin(AppContext.getAppContext())
        }

        /**
         * Created on first access. The PlayCallback routes each stream event to a holder method,
         * and the TalkReportObserver reports the manager's sessionState back to the talk layer and
         * releases the manager when it is told the session was released.
         */
        val playMediaManager: LivePreListPlayMediaManager by lazy {
            LivePreListPlayMediaManager(
                itemView.context,
                livePlugin,
                object : PlayCallback {
                    override fun onProgressStatus(winId: Int, logMessage: String?) {
                        onProgressStatus2(winId, logMessage)
                    }

                    override fun onReceiveData(winId: Int, len: Int) {
                        onReceivedBytes(winId, len)
                    }

                    override fun onNetworkDisconnected(winId: Int) {
                        onNetworkDisconnected2(winId)
                    }

                    override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
                        onResolutionChanged2(winId, width, height)
                    }

                    override fun onStreamStarted(winId: Int) {
                        this@DragViewHolder.onStreamStarted(winId)
                    }

                    override fun onStreamClosed(winId: Int) {
                        this@DragViewHolder.onStreamClosed(winId)
                    }

                    override fun onRecordStopped(winId: Int) {
                        this@DragViewHolder.onRecordStopped(winId)
                    }

                    override fun onFileRecorded(winId: Int, filePath: String) {
                        checkPlayingStatus(winId, filePath)
                    }

                    override fun onCoverUpdated(winId: Int, coverPath: String, duration: Int) {
                        onCoverReady(winId, coverPath, duration)
                    }

                    override fun onLoadingStarted(winId: Int) {
                        this@DragViewHolder.onLoadingStarted(winId)
                    }

                    // Codes that ErrorCodeMapper treats as password errors or fatal codes open the
                    // key-mismatch path. The boolean passed on is true only for the password case.
                    // Every other code goes to onPlayError.
                    override fun onErrorCode(winId: Int, code: Int) {
                        if (ErrorCodeMapper.INSTANCE.isPasswordError(code)
                            || ErrorCodeMapper.INSTANCE.isFatalCode(code)) {
                            onKeyMismatch(winId, ErrorCodeMapper.INSTANCE.isPasswordError(code))
                        } else {
                            onPlayError(winId, code)
                        }
                    }

                    override fun onDataAnalysis(winId: Int, data: String?) {
                        onDataAnalysis2(winId, data)
                    }

                    override fun onIVSInfo(
                        winId: Int,
                        ivsInfo: String?,
                        type: Long,
                        len: Long,
                        realLen: Long
                    ) {
                        handlePtzLimit(winId, ivsInfo, type, len, realLen)
                    }

                    override fun onStreamLogInfo(winId: Int, logMessage: String?) {
                        onStreamLog(winId, logMessage)
                    }

                    override fun onSelectionToggled(winId: Int) {
                        toggleSelection(winId)
                    }

                    override fun onStreamFinished(winId: Int) {
                        resetPlayerState(winId)
                    }

                    override fun onCoverRefresh(winId: Int) {
                        refreshCover(winId)
                    }

                    override fun onAudioStateChanged(winId: Int, audioOpen: Boolean) {
                        this@DragViewHolder.onAudioStateChanged(winId, audioOpen)
                    }

                    override fun onPlaybackReset(winId: Int) {
                    }

                    override fun onStreamStatus(winId: Int) {
                        handleStreamStatus(winId)
                    }

                    override fun onPlayClicked(winId: Int) {
                        openPlayPage(winId)
                    }

                    // notifyDataSetChanged rebinds all items, so convert runs again for every
                    // bound holder and resets its size and selection styling.
                    override fun onPlaybackChanged() {
                        PreviewListDispatch.callback?.setDragEnabled(true)
                        notifyDataSetChanged()
                    }

                    // The winId passed here is 0 no matter which window asked for the refresh.
                    override fun onRefreshRequested() {
                        refreshVisibleItems(0)
                    }

                    override fun onPasswordInput(
                        winId: Int,
                        password: String?,
                        isRTSPAuthFailed: Boolean
                    ) {
                        // A null password is dropped here, which is what lets verifyDevicePassword
                        // use password!! safely.
                        if (password != null) {
                            verifyDevicePassword(winId, password, isRTSPAuthFailed)
                        }
                    }
                },
                object : TalkReportObserver() {
                    // Reports the manager's current session only when it is a SessionConfig. Any
                    // other type is reported as null.
                    override fun getSession(): SessionConfig? {
                        return playMediaManager.sessionState.current as? SessionConfig
                    }

                    override fun isSessionActive(): Boolean {
                        return playMediaManager.sessionState.isActive
                    }

                    override fun onErrorCode(code: Int) {
                        super.onErrorCode(code)
                        this@DragViewHolder.onErrorCode(code)
                    }

                    override fun onPlaybackStarted() {
                        super.onPlaybackStarted()
                        this@DragViewHolder.onPlaybackStarted()
                    }

                    override fun onPlaybackStopped() {
                        super.onPlaybackStopped()
                        this@DragViewHolder.onPlaybackStopped()
                    }

                    override fun onReleased() {
                        super.onReleased()
                        this@DragViewHolder.releaseManager()
                    }
                }
            )
        }

        /**
         * Code of the most recent onPlayError call. It starts at -1000 until the first error
         * arrives.
         */
        private var lastErrorCode = -1000

        private var coverContainer: ViewGroup? = null // 预览图的区域容器
        private var playWindow: ViewGroup? = null   // 播放区域内容容器
        private var coverImage: ImageView? = null // 预览图
        private var coverOperationBtn: ImageView? = null  // 预览图区域的按钮
        private var coverDescription: TextView? = null // 预览图的描述
        private var offlineLayout: ViewGroup? = null // 离线提示的容器
        private var offlineTime: TextView? = null    // 离线时长
        private var offlineContent: TextView? = null // 离线的文字描述
        private var waitingProgressLayout: LinearLayout? = null // 载入进度的容器
        private var waitingProgressBar: TextView? = null    // 载入进度的文字
        private var logText: TextView? = null // 日志文字
        private var tvDeviceName: TextView? = null  // 设备名称
        private var imNext: ImageView? = null // 右下角的按钮
        private var tv_recording: TextView? = null
        /**
         * Looked up with the same view id as coverOperationBtn, so both fields refer to one view.
         */
        private var operationBtn: ImageView? = null

        /**
         * Each holder subscribes when it is created, so it can react to selection events posted by
         * any holder. It stays subscribed only while its item is in a window, so a list torn down
         * with its screen leaves the bus.
         */
        init {
            // Registering again on attach is harmless because both helpers check isRegistered
            // first. The attach listener is what re-subscribes a holder whose view comes back
            // after being detached.
            registerEventBus()
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) = registerEventBus()
                override fun onViewDetachedFromWindow(v: View) = unregisterEventBus()
            })

            coverContainer = itemView.findViewById(R.id.preview_list_item_cover)
            coverImage = itemView.findViewById(R.id.preview_list_item_cover_bg)
            coverOperationBtn = itemView.findViewById(R.id.preview_list_item_cover_operation_btn)
            coverDescription = itemView.findViewById(R.id.preview_list_item_cover_describtion)
            offlineLayout = itemView.findViewById(R.id.layout_offline)
            offlineTime = itemView.findViewById(R.id.tv_offline_time)
            offlineContent = itemView.findViewById(R.id.tv_offline_content)
            waitingProgressLayout = itemView.findViewById(R.id.waiting_progress_layout)
            waitingProgressBar = itemView.findViewById(R.id.waiting_progressbar)
            logText = itemView.findViewById(R.id.log_text)
            // Tapping the device name or the corner button opens the channel's play page. Both
            // views are shown only while the tile is selected.
            tvDeviceName = itemView.findViewById<TextView>(R.id.tv_device_name).apply {
                setOnClickListener { playChannel() }
            }
            imNext = itemView.findViewById<ImageView>(R.id.im_next).apply {
                setOnClickListener { playChannel() }
            }
            tv_recording = itemView.findViewById(R.id.tv_recording)
            operationBtn = itemView.findViewById(R.id.preview_list_item_cover_operation_btn)
            val playWindowGroup: ViewGroup? = itemView.findViewById(R.id.play_window)
            playWindow = playWindowGroup
            // When the layout has no play_window, no plugin view is inflated, but the holder still
            // binds and handles selection.
            if (null != playWindowGroup) {
                val layout = LivePluginFactory.create(
                    this@DragViewHolder.livePlugin, LayoutInflater.from(AppContext.getAppContext()),
                    playWindowGroup
                )
                playWindowGroup.addView(layout)
            }
        }

        /**
         * The guard makes repeated calls from init and from the attach listener safe, since
         * EventBus throws if the same subscriber is registered twice.
         */
        fun registerEventBus() {
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }

        fun unregisterEventBus() {
            if(EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }

        /**
         * Delivered on the main thread because the handler changes views. Every subscribed holder
         * receives the same event, including the one that posted it.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: BaseEvent?) {
            if (event is ActionEvent) {
                if (ActionEvent.refreshPreviewListSingleDeviceSelect == event.code) {
                    // Bundle.getInt returns 0 when the key is missing, so position is null only
                    // when the event has no extras. In that case every holder falls back to the
                    // normal style.
                    val position: Int? = event.extras?.getInt("PREVIEW_LIST_POSITION")
                    Logger.log(
                        "ItemDragAdapter",
                        "onMessageEvent , position == $position ,adapterPosition == $adapterPosition" +
                                ",mCurrentSelectViewHolderPos == $selectedPosition"
                    )
                    // Holders that are not the target clear their own selected look but leave
                    // selectedPosition alone. Only the target holder writes it.
                    if (position == null || position != adapterPosition) {
                        applyNormalState(true)
                    } else if (tvDeviceName?.visibility == View.VISIBLE) {
                        applyNormalState(true)
                        selectedPosition = -2
                    } else {
                        selectedPosition = position
                        applyNormalState(false)
                    }
                }
            }
        }

        /**
         * 依据外部高度和列数，按 16:9 调整条目大小
         */
        fun adjustItemSize() {
            // spanCount must be nonzero. With parentHeight 1080 and 2 columns the tile is 540 high
            // and 540*16/9 = 960 wide. With 3 columns and parentHeight 1000, integer division
            // gives 333 and then 592.
            val targetHeight = parentHeight / spanCount
            val targetWidth = targetHeight * 16 / 9

            val layoutParams = itemView.layoutParams
            // Assigning layoutParams requests a new layout, so it happens only when the size
            // actually changed. This keeps repeated binds from relayouting tiles that are already
            // correct.
            if (layoutParams.width != targetWidth || layoutParams.height != targetHeight) {
                layoutParams.height = targetHeight
                layoutParams.width = targetWidth
                itemView.layoutParams = layoutParams
            }
        }


        /**
         * 切换条目的普通样式与选中样式（选中时显示设备名称和右下角按钮）
         */
        fun applyNormalState(isNormal: Boolean) {
            if (isNormal) {
                (itemView as? CardView)?.setCardBackgroundColor(mContext.resources.getColor(color.mobile_common_transparent))
                tvDeviceName?.visibility = View.GONE
                imNext?.visibility = View.GONE
            } else {
                (itemView as? CardView)?.setCardBackgroundColor(mContext.resources.getColor(color.c10))
                // Guards the dataList lookup below. The selected style still sets the card colour
                // when the list is empty.
                if (dataList.isNotEmpty()) {

                    if(spanCount == 2) {
                        tvDeviceName?.visibility = View.VISIBLE
                        tvDeviceName?.setTextSize(16f)
                    } else {
                        tvDeviceName?.visibility = View.VISIBLE
                        tvDeviceName?.setTextSize(10f)
                    }
                    // Multi-channel devices show the channel name and others show the device name.
                    // A null channel leaves the text empty.
                    tvDeviceName?.text = dataList[this.adapterPosition].channel?.let {
                        if (it.isMultiChannel) {
                            it.channelName
                        } else {
                            it.deviceName
                        }
                    } ?: ""
                    imNext?.visibility = View.VISIBLE
                }
            }
        }

        fun bindData(data: PreviewItem) {
            channelData = data
        }

        /**
         * 依据选中位置和列数更新条目样式及离线提示的布局
         */
        fun updateOfflineLayout() {
            // Runs on every bind, so a recycled holder that lands on selectedPosition gets the
            // selected look back and every other holder loses it. The text here is always
            // channelName, even for single-channel devices.
            if(this.adapterPosition == selectedPosition) {
                (itemView as? CardView)?.setCardBackgroundColor(mContext.resources.getColor(color.c10))
                tvDeviceName?.visibility = View.VISIBLE
                imNext?.visibility = View.VISIBLE

                if(spanCount == 2) {
                    tvDeviceName?.setTextSize(16f)
                } else {
                    tvDeviceName?.setTextSize(10f)
                }
                tvDeviceName?.text = dataList[this.adapterPosition].channel?.channelName

            } else {
                (itemView as? CardView)?.setCardBackgroundColor(mContext.resources.getColor(color.mobile_common_transparent))
                tvDeviceName?.visibility = View.GONE
                imNext?.visibility = View.GONE
            }

            // offlineContent's parent must be a LinearLayout, because the cast is unchecked.
            val layoutParams = offlineContent?.layoutParams as LinearLayout.LayoutParams
            // Two columns give a 50dp top margin and show the offline duration. Any other count
            // uses 25dp and hides the duration to fit the smaller tile.
            if (spanCount == 2) {
                layoutParams.topMargin = DeviceUtils.dp2px(itemView.context, 50f)
                offlineContent?.layoutParams = layoutParams

                offlineTime?.visibility = View.VISIBLE
            } else {
                layoutParams.topMargin = DeviceUtils.dp2px(itemView.context, 25f)
                offlineContent?.layoutParams = layoutParams

                offlineTime?.visibility = View.GONE
            }
        }

        /**
         * Resets the player of every visible tile whose channel is offline, not closed and not
         * playable here. It is reached from onRefreshRequested.
         */
        private fun refreshVisibleItems(winId: Int) {
            val total: Int = this@ItemDragAdapter.getItemCount()
            val lm: GridLayoutManager? =
                this@ItemDragAdapter.getRecyclerView()?.getLayoutManager() as? GridLayoutManager
            val firstPos: Int =
                if (lm == null) 0 else lm.findFirstVisibleItemPosition()
            val lastPos: Int = if (lm == null) 0 else lm.findLastVisibleItemPosition()

            for (i in 0..total) {
                // Only positions between the first and last visible item are checked. Example: if
                // items 2 through 5 are visible, only those four are looked up.
                if (i < firstPos || i > lastPos) continue

                val vh =
                    this@ItemDragAdapter.getRecyclerView()?.findViewHolderForAdapterPosition(i) as? DragViewHolder
                // A visible position can still have no bound holder, for example during layout,
                // and such positions are skipped.
                if (vh == null) continue

                // Requires every visible item to have a channel with a mediaConfig, because both
                // are read with !!.
                val bean: LCMediaChannel = dataList[i].channel!!
                val isChannelOffline = !bean.isChannelOnline
                val isChannelClosed = bean.isCameraClosed

                val deviceId = bean.deviceId
                val channelNo: String = bean.channelNo.toString()
                val productId = bean.productId
                val streamEncryModel: Int = bean.mediaConfig!!.streamEncryModel
                var support =
                    MediaPlayFuncSupportUtils.isSupported(deviceId, channelNo, productId, streamEncryModel)
                // A supported channel is still treated as unsupported when its mediaConfig has
                // isAnhengEncry set.
                if (support) {
                    support = !bean.mediaConfig!!.isAnhengEncry
                }

                // Example: an offline channel that is not camera-closed and fails the support
                // check gets resetPlayerState(0). Online or closed channels are left playing.
                if (isChannelOffline && !isChannelClosed && !support) {
                    vh.resetPlayerState(0)
                }
            }
        }

        private fun onDataAnalysis2(winId: Int, data: String?) { }

        /**
         * Handles a password or fatal stream error. It refreshes the cover and the encrypt prompt
         * for the window, clears the cached key unless RTSP auth failed, and updates an open
         * password dialog for this window. It does nothing when the manager has no current channel
         * or that channel has no mediaConfig.
         */
        fun onKeyMismatch(winID: Int, isRTSPAuthFailed: Boolean) {
            Logger.log(
                "ItemDragAdapter", "LiveObserver  -->   onKeyMismatch, " +
                        "pos == ${this.adapterPosition},isRTSPAuthFailed == $isRTSPAuthFailed"
            )
            val source: RemoteSource? = livePlugin.getSource()
            val channel: LCMediaChannel? = playMediaManager.currentChannel

            if (channel == null || channel.mediaConfig == null) {
                return
            }
            // The "auto" picture type, matched without case, uses the locally saved snapshot as a
            // file-scheme URI. Other types use the configured picture URL.
            val picUrl =
                if ("auto".equals(channel.picConfig.picType, ignoreCase = true)) {
                    ImageDownloader.Scheme.FILE.wrap(
                        RecordFileHelper.getImagePath(
                            channel.deviceId, channel.channelNo.toString()
                        )
                    )
                } else {
                    channel.picConfig.picUrl
                }
            playMediaManager.liveAdapter
                .updateCover(winID, picUrl, channel.deviceId)

            // The query is built from the source's current psk before that psk is cleared below,
            // so the order of these two steps matters.
            playMediaManager.liveAdapter
                .setEncryptQuery(
                    winID,
                    VideoEncryptHelper.INSTANCE.buildEncryptQuery(
                        channel.deviceId,
                        channel.mediaConfig!!.streamEncryModel,
                        source?.psk ?: ""
                    )
                )

            // The stored key is cleared only for plain password errors. After an RTSP auth failure
            // the psk is kept.
            if (!isRTSPAuthFailed && source != null) {
                source.psk = ""
            }

            playMediaManager.cache.setPendingVerify(channel.channelKey, false)
            val dialog: VideoEncryptInputDialog? = VideoEncryptHelper
                .INSTANCE.findEncryptDialog(itemView.context as FragmentActivity)

            // The dialog is updated only when it is showing and was opened for this window, which
            // the code checks by comparing its getVerifyTypeValue with winID. The holder's context
            // must be a FragmentActivity.
            if (dialog != null) {
                if (VideoEncryptHelper
                        .INSTANCE.isEncryptDialogShowing(itemView.context as FragmentActivity) && winID == dialog.getVerifyTypeValue()
                ) {
                    VideoEncryptHelper
                        .INSTANCE.updateEncryptDialog(
                            itemView.context as FragmentActivity, winID,
                            string.device_manager_password_error,
                            channel.mediaConfig?.isSupportTCM() ?: false,
                            isRTSPAuthFailed
                        )
                }
            }
            // TCM input is enabled after an RTSP auth failure, or when the channel's config
            // supports TCM.
            playMediaManager.liveAdapter
                .setTcmEnabled(
                    winID,
                    isRTSPAuthFailed || channel.mediaConfig?.isSupportTCM() == true
                )
        }

        private fun onNetworkDisconnected2(winId: Int) { }

        /**
         * Nothing happens when the manager has no current channel, and lastErrorCode is left
         * unchanged in that case.
         */
        fun onPlayError(winId: Int, code: Int) {
            val channel: LCMediaChannel? = playMediaManager.currentChannel
            if (channel != null) {
                lastErrorCode = code
                playMediaManager.updateKey(channel.channelKey)
                playMediaManager.refreshState()

                Logger.log(
                    "ItemDragAdapter",
                    "onPlayError:" + winId + "  code:" + code
                )
                // These two codes also report, through notifySleepClosed, that talk or recording
                // stopped. The error handling below still runs after that.
                if (code == 1014 || code == 3026) {
                    notifySleepClosed(winId)
                }

                val adapter = playMediaManager.liveAdapter
                val source: RemoteSource? = playMediaManager.playback.getSource()
                adapter.setEncryptQuery(
                    winId, VideoEncryptHelper.INSTANCE.buildEncryptQuery(
                        channel.deviceId ?: "",
                        channel.mediaConfig?.streamEncryModel ?: 0,
                        (source?.psk ?: "")
                    )
                )
                // Code 11004 shows a toast and then the error on the window. Code 11011 resets
                // playback and marks the channel as needing a password, without showing an error.
                // All other codes only show the error.
                when (lastErrorCode) {
                    11004 -> {
                        Toast.makeText(
                            context,
                            string.common_wakeup_failed,
                            Toast.LENGTH_LONG
                        ).show()
                        adapter.showError(winId, lastErrorCode)
                    }

                    11011 -> {
                        playMediaManager.liveAdapter
                            .resetPlayback(winId, false)
                        playMediaManager.cache
                            .setNeedPassword(channel.channelKey ?: "", true)
                    }

                    else -> adapter.showError(winId, lastErrorCode)
                }
            }
        }

        /**
         * The two checks are independent, so a window that was both talking and recording shows
         * both toasts.
         */
        fun notifySleepClosed(winId: Int) {
            if (playMediaManager.isTalking(winId)) {
                Toast.makeText(
                    context,
                    string.play_module_talk_close_with_sleep,
                    Toast.LENGTH_LONG
                ).show()
            }
            if (playMediaManager.playback.isRecording()) {
                Toast.makeText(
                    context,
                    string.play_module_record_close_with_sleep,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        /**
         * The plugin source must be an LCLiveSource, because the cast is unchecked. A stream
         * handle of 0 shows the status overlay on window 0, flagged by whether the channel has the
         * "Dormant" status. Any other handle hides the overlay.
         */
        fun handleStreamStatus(winId: Int) {
            val adapter: LCRealLiveAdapter? = playMediaManager.liveAdapter
            val channel: LCMediaChannel? = playMediaManager.currentChannel
            val source = livePlugin.getSource()
            if ((source as LCLiveSource).streamHandler == 0L) {
                adapter?.showStatus(
                    0, channel?.channelRefs
                        ?.hasStatus("Dormant") ?: false
                )
            } else {
                adapter?.hideStatus(0)
            }
        }

        fun onRecordStopped(winId: Int) { }

        private fun onStreamClosed(winId: Int) { }

        /**
         * The cache is cleared under an empty key when there is no current channel. The view reset
         * always targets window 0.
         */
        fun resetPlayerState(winId: Int) {
            val adapter: LCRealLiveAdapter? = playMediaManager.liveAdapter
            val cache: RealTimeCache = playMediaManager.cache
            val channel: LCMediaChannel? = playMediaManager.currentChannel
            val channelKey: String = channel?.channelKey ?: ""
            cache.setStreaming(channelKey, false)
            playMediaManager.refreshState()
            adapter?.resetState(0)
            adapter?.setWaitingVisible(0, false)
        }

        private fun onAudioStateChanged(winId: Int, audioOpen: Boolean) { }

        private fun onPlaybackStarted() { }

        /**
         * Hides the loading indicator that onLoadingStarted showed. The cover path and duration
         * are not used.
         */
        fun onCoverReady(winId: Int, coverPath: String, duration: Int) {
            playMediaManager.liveAdapter?.hideLoading(0)
        }

        private fun onStreamStarted(winId: Int) { }

        private fun onPlaybackStopped() { }

        /**
         * Runs on the manager's cover-refresh callback. When the picture type is "auto", it
         * snapshots the live view as the new cover, then rechecks the device password and
         * refreshes the encrypt and auth state on window 0. It returns early without a current
         * channel.
         */
        fun refreshCover(winId: Int) {
            val channel: LCMediaChannel? = playMediaManager.currentChannel
            if (channel == null) {
                return
            }

            val adapter = playMediaManager.liveAdapter
            playMediaManager.updateKey(channel.channelKey)

            val source = livePlugin.getSource()
            if (channel.mediaConfig != null) {
                channel.mediaConfig!!.isNonePass
            }
            // All the steps below need an LCLiveSource. With any other source only updateKey has
            // run.
            val liveSource = source as? LCLiveSource
            if (liveSource != null) {
                liveSource.psk
                val did = liveSource.did
                if (channel.picConfig?.picType == "auto") {
                    val imagePath = RecordFileHelper.getImagePath(did, liveSource.cid.toString())
                    // A snapshot that fails leaves the old cover in place and posts no event.
                    if (livePlugin.snapshot(imagePath, false)) {
                        val uri: String = ImageDownloader.Scheme.FILE.wrap(imagePath)
                        val imageLoader: ImageLoader = ImageLoader.getInstance()
                        // The file URI is the same one as before, so it is evicted from
                        // ImageLoader's memory and disk caches. Otherwise the old bitmap would be
                        // served instead of the new snapshot.
                        MemoryCacheUtils.removeFromCache(uri, imageLoader.memoryCache)
                        DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().diskCache)
                        adapter?.updateCoverFile(0, uri, liveSource.did)
                        val bundle = Bundle()
                        bundle.putString("device_id", did)
                        bundle.putString("channel_id", "" + liveSource.cid)
                        // Tells other screens which device and channel got a new cover. The
                        // channel id is sent as a string.
                        val event = ActionEvent(ActionEvent.channelCoverUpdateAction)
                        event.setExtras(bundle)
                        EventBus.getDefault().post(event)
                    }
                }

                logger.checkDevicePassword(
                    playMediaManager.currentChannel,
                    liveSource.psk, liveSource.authPassword, true
                )

                // Requires mediaConfig to be non-null, because it is read with !!.
                adapter?.setEncryptQuery(
                    0, VideoEncryptHelper.INSTANCE.buildEncryptQuery(
                        channel.deviceId,
                        channel.mediaConfig!!.streamEncryModel,
                        liveSource.psk
                    )
                )

                adapter?.updateAuthState(
                    0,
                    playMediaManager.playback.isAuthVerified(),
                    playMediaManager.currentChannel?.mediaConfig?.isNonePass ?: false,
                    true
                )
            }
        }

        /**
         * @description 设备密码验证
         */
        private fun verifyDevicePassword(winIndex: Int, password: String?, isRTSPAuthFailed: Boolean) {
            // Reads the channel from this holder's current position, not from the manager's
            // current channel. It returns silently when there is no channel or no config.
            val channel: LCMediaChannel? = dataList[adapterPosition].channel

            if (channel == null) {
                return
            }

            val mediaConfig: MediaConfig? = channel.mediaConfig
            if (mediaConfig == null) {
                return
            }
            val isSupportTCM = mediaConfig.isSupportTCM()


            // After an RTSP auth failure the password is first checked on the server, encrypted
            // with the server secret key and the device id. Otherwise playback starts right away
            // with the typed password.
            if (isRTSPAuthFailed) {
                val encryptedPassword =
                    CryptoUtils.encrypt(
                        ServerConfigProvider.getInstance().secretKey, password,
                        channel.deviceId
                    )

                logger.verifyPassword(
                    channel,
                    mediaConfig.deviceAccount,
                    encryptedPassword, object: ResultCallback<Void?>() {
                        /**
                         * @description 请求成功回调
                         */
                        override fun onSuccess(apiResponse: ApiResponse<Void?>?) {
                            super.onSuccess(apiResponse)
                            // On success the verified flag is cleared before playback starts again
                            // with the password and the RTSP flag set.
                            playMediaManager.cache.setVerified(channel.channelKey, false)
                            playMediaManager.play(livePlugin, 0, channel, password!!, true)
                        }

                        /**
                         * @description 请求失败回调
                         */
                        override fun onFailure(apiResponse: ApiResponse<*>?): Boolean {
                            // Code 3036 shows the password error text in the dialog. Other codes
                            // are mapped through ErrorMessages, and -1000 is used when there is no
                            // response.
                            if (apiResponse != null && apiResponse.code == 3036) {
                                VideoEncryptHelper.INSTANCE.updateEncryptDialog(
                                    this@ItemDragAdapter.context as? FragmentActivity, winIndex,
                                    string.device_manager_password_error, isSupportTCM, true
                                )
                            } else {
                                VideoEncryptHelper.INSTANCE.updateEncryptDialog(
                                    this@ItemDragAdapter.context as? FragmentActivity, winIndex,
                                    ErrorMessages.getErrorStringRes(
                                        (apiResponse?.code ?: -1000)
                                    ),
                                    isSupportTCM, true
                                )
                            }

                            return true
                        }
                    })
            } else {
                playMediaManager.play(livePlugin, 0, channel, password!!, false)
            }
        }

        private fun checkPlayingStatus(winId: Int, filePath: String) {
            if ("PLAYING" == livePlugin.getPlayState()) {
            }
        }

        private fun onResolutionChanged2(winId: Int, width: Int, height: Int) { }

        private fun onStreamLog(winId: Int, logMessage: String?) { }

        /**
         * Posts this tile's position to every subscribed holder. onMessageEvent in each holder
         * then decides whether this tile becomes selected or deselected.
         */
        private fun toggleSelection(winId: Int) {
            isDragEnabled = !isDragEnabled

            val event = ActionEvent(ActionEvent.refreshPreviewListSingleDeviceSelect)
            val bundle = Bundle()
            bundle.putInt("PREVIEW_LIST_POSITION", adapterPosition)
            event.setExtras(bundle)
            EventBus.getDefault().post(event)
        }

        private fun openPlayPage(winId: Int) {
            // Records jump source 2 before opening the play page.
            LCRealLiveAdapter.setJumpSource(2)
            playChannel()
        }

        /**
         * @description 打开当前条目所属通道的播放页
         */
        private fun playChannel() {
            // The play page opens for this position's channel. deviceId must be non-null.
            val channelItem: PreviewItem? = dataList[adapterPosition]
            if (null != channelItem) {
                val channelPlayer = AccountManager.getChannelPlayer()

                channelPlayer.play(
                    channelPlayer.buildPlayParam(
                        channelItem.channel?.deviceId!!,
                        channelItem.channel?.channelNo.toString(),
                        channelItem.channel?.productId
                    ), previewTimestamp
                )
            }
        }

        /**
         * Called from the observer's onReleased, after the base observer has handled the release.
         */
        private fun releaseManager() {
            playMediaManager.release()
        }

        private fun onProgressStatus2(winId: Int, logMessage: String?) { }

        /**
         * Every tile adds its received byte counts to the one timeHelper shared by the adapter.
         */
        fun onReceivedBytes(winId: Int, len: Int) {
            timeHelper.addElapsed(len)
        }

        /**
         * Only while the plugin is PLAYING. The limit values are read from the first [..] of an
         * info string containing "PtzLimitStatus".
         */
        fun handlePtzLimit(winId: Int, ivsInfo: String?, type: Long, len: Long, realLen: Long) {
            if (livePlugin.getPlayState() != "PLAYING") {
                return
            }
            try {
                // Example: "PtzLimitStatus:[1, 0]" is cut to "1, 0", loses its spaces to become
                // "1,0", and splits into "1" and "0". Since the horizontal value is 1, updatePtz
                // receives "1,0".
                if (ivsInfo != null && ivsInfo.contains("PtzLimitStatus")) {
                    val newData =
                        ivsInfo.substring(ivsInfo.indexOf("[") + 1, ivsInfo.indexOf("]"))
                            .replace(" ", "")
                    val limitStatus = newData.split(",")
                    // Anything other than exactly two values is ignored.
                    if (limitStatus.size == 2) {
                        val horizontal = limitStatus[0]
                        val vertical = limitStatus[1]
                        // When neither value is 1 or -1, for example "0,0", the PTZ overlay is
                        // left unchanged.
                        if (horizontal != "1" && horizontal != "-1" && vertical != "1" && vertical != "-1") {
                            return
                        }
                        playMediaManager.liveAdapter.updatePtz(winId,
                            newData)
                    }
                }
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            } catch (e: ArrayIndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }

        /**
         * Always shows loading on window 0 whatever winId says. onCoverReady hides it again.
         */
        private fun onLoadingStarted(winId: Int) {
            playMediaManager.liveAdapter?.showLoading(0)
        }

        private fun onErrorCode(code: Int) { }
    }
}
