/*
 * Renders one channel tile in the home device list: a cover thumbnail, an offline label with its
 * time, a lens-cover (privacy) toggle, a lock shortcut icon, a name and a share badge. refresh()
 * is the single redraw path: loadShortCut first reads channelInfo, deviceInfo and shortCut from
 * the caches, then resetViews hides every overlay, and each update method re-shows only what
 * applies. The order matters because the update methods read the fields loaded first, and the
 * offline step hides overlays that the camera step must not bring back. While attached to a window
 * the view listens on the event bus, reloading its cover or redrawing fully when an event names
 * its own product and device. Tapping the camera toggle sends the new state through
 * DeviceRepository and repaints the overlays in the callback.
 */
package com.lc.lib.template.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import app.event.ActionEvent
import app.event.base.BaseEvent
import app.fileutil.DateUtils
import app.fileutil.DeviceUtils
import app.fileutil.Logger
import com.lc.lib.R
import com.lc.lib.adpater.HomeListItemAdapter
import com.lc.lib.cache.HomeDeviceCacheManager
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.ShortCut
import com.lc.lib.http.iot.device.BasicInfoCacheManager
import com.lc.lib.template.entity.ChannelLargeItemEntity
import com.lc.lib.template.ext.ChildItemEntity
import com.nostra13.universalimageloader.core.ImageLoader
import app.base.CachePaths
import app.device.home.HomeDeviceUtils
import app.device.home.UrlCacheKey
import app.iot.device.DeviceRepository
import com.platform.device.template.item.DeviceItem
import com.platform.device.template.item.ItemView
import app.http.ApiResponse
import app.ui.base.callback.ResultCallback
import app.handler2.ErrorMessages
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 通道item
 */

class ChannelItemView : LinearLayout, View.OnClickListener, ItemView {
    /**
     * First shortcut whose showModel is inner, taken from the device before the channel; null
     * means updateLockIcon shows no lock.
     */
    private var shortCut: ShortCut? = null
    override var mActivity: Context? = null
    override var mAdapter: HomeListItemAdapter? = null
    override var mHolder: BaseViewHolder? = null
    override var mEntity: DeviceItem? = null
    override var mColumnIndex: Int = 0
    override var mItemPosition: Int = 0

    var coverImg: ImageView? = null
    var coverBg: View? = null
    var shelterBg: View? = null
    var iconShelter: View? = null
    var layoutCameraState: View? = null
    var tvCameraState: TextView? = null
    var cameraStateProgress: ProgressBar? = null
    var layoutOffline: View? = null
    var tvOfflineTime: TextView? = null
    var tvLockState: ImageView? = null
    var content: ViewGroup? = null

    var statusContent: View? = null
    var deviceName: TextView? = null
    var shareState: ImageView? = null

    /**
     * Cache snapshots loaded by loadShortCut; they are only replaced when the entity is a
     * ChannelLargeItemEntity, otherwise the previous values stay.
     */
    var channelInfo: HomeChannelInfo? = null
    var deviceInfo: HomeDeviceInfo? = null

    companion object {
        @JvmField
        val TAG = ChannelItemView::class.java.simpleName
    }

    /**
     * Group key passed to the device-info cache lookup in loadShortCut; -1 until a group id is
     * set.
     */
    override var mGroupId: Long = -1

    /**
     * No one-argument constructor is declared, so code that builds this view must pass an
     * AttributeSet (which may be null); both constructors inflate through initView.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * Order matters: the caches must be read before any update method runs, and resetViews must
     * run before the update methods so that each one only turns on what its own state calls for.
     */
    override fun refresh() {
        loadShortCut()
        updateLayoutSize()
        resetViews()
        loadCoverImage()

        // Offline comes before the camera step; for an offline channel updateCameraState also
        // returns early, so the shelter stays hidden and the offline overlay wins.
        updateOfflineState()
        updateCameraState()
        updateLockIcon()
        updateDeviceName()
        updateShareState()
    }

    override fun bindItem(
        groupId: Long,
        adapter: HomeListItemAdapter,
        holder: BaseViewHolder,
        entity: DeviceItem,
        groupPosition: Int,
        itemPosition: Int
    ) {
        super.bindItem(groupId, adapter, holder, entity, groupPosition, itemPosition)
    }

    /**
     * The inflating context is kept as mActivity; the content click later casts it to
     * FragmentActivity.
     */
    fun initView(context: Context) {
        mActivity = context
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, which findViews needs to locate them.
        LayoutInflater.from(context).inflate(R.layout.widget_channel_item, this)
        findViews()
    }


    /**
     * @param pId 产品id
     * @param deviceId 设备id
     * @param cId 通道id
     * @param b 是否关闭镜头
     */
    fun requestCloseCamera(pId: String?, deviceId: String?, cId: String?, b: Boolean) {
        // b true asks the device to close the lens. Both callbacks swap the spinner back to the
        // label; only success calls setCloseCamera(b), so the tile shows the requested state
        // without re-reading the cache.
        DeviceRepository().setCloseCamera(pId, deviceId, cId, b, object : ResultCallback<Void>() {

            override fun onFailure(response: ApiResponse<*>?): Boolean {
                tvCameraState?.visibility = VISIBLE
                cameraStateProgress?.visibility = View.GONE
                // The message comes from the response's code, falling back to -1000 when the
                // response itself is null.
                Toast.makeText(
                    context,
                    ErrorMessages.getErrorStringRes(response?.code ?: -1000),
                    Toast.LENGTH_LONG
                ).show()
                return true
            }

            override fun onSuccess(response: ApiResponse<Void>?) {
                super.onSuccess(response)
                tvCameraState?.visibility = VISIBLE
                cameraStateProgress?.visibility = View.GONE
                Logger.d("123456", "closeCameraEnable--2:$b")
                setCloseCamera(b)
            }
        })
    }

    /**
     * b true shows the dark cover, shelter background and shelter icon and marks the label
     * selected; onClick reads that selected flag to choose the next request.
     */
    private fun setCloseCamera(b: Boolean) {
        if (b) {
            coverBg?.visibility = VISIBLE
            iconShelter?.visibility = VISIBLE
            shelterBg?.visibility = VISIBLE
            this.tvCameraState?.isSelected = true
        } else {
            coverBg?.visibility = GONE
            shelterBg?.visibility = GONE
            iconShelter?.visibility = GONE
            this.tvCameraState?.isSelected = false
        }
        // 根据开关状态重新设置图标
        val res = if (b) {
            R.drawable.home_btn_switch_lenscover_on
        } else {
            R.drawable.home_btn_switch_lenscover_off
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        val drawable = resources.getDrawable(res)
        drawable.setBounds(
            0, 0, drawable.minimumWidth, drawable.minimumHeight
        )
        //画在上方
        this.tvCameraState?.setCompoundDrawables(null, drawable, null, null)
    }

    fun loadCoverImage() {
        // Cover clicks are turned off before the early return, so they stay off even when there is
        // no channel.
        this.coverImg?.isClickable = false
        // Without channelInfo the default placeholder set by resetViews stays on screen.
        val info = channelInfo ?: return
        var imageUrl = info.picUrl
        // For picType "auto" (any case) the image comes from a cached file URL built from the
        // device and channel ids, and picUrl is ignored; any other type uses picUrl as given.
        if ("auto".equals(info.picType, ignoreCase = true)) {
            imageUrl = CachePaths.buildFileUrl(info.deviceId, info.channelId)
        }

        ImageLoader.getInstance()
            .displayImage(
                imageUrl,
                this.coverImg,
                HomeDeviceUtils.buildImageOptions().build()
            )
    }

    fun loadShortCut() {
        val item = mEntity
        // Only a ChannelLargeItemEntity reloads the caches; a device-level inner shortcut takes
        // precedence over a channel-level one.
        if (item is ChannelLargeItemEntity) {
            channelInfo =
                HomeDeviceCacheManager.getChannelInfo(item.productId, item.deviceId, item.childId)

            deviceInfo = HomeDeviceCacheManager.getDeviceInfo(mGroupId, item.productId, item.deviceId)

            // inner 类型的为需要显示的数据
            shortCut = deviceInfo?.shortcuts?.find { ShortCut.ShowModel.inner.name == it.showModel }
            if (shortCut == null) {
                shortCut = channelInfo?.shortcuts?.find { ShortCut.ShowModel.inner.name == it.showModel }
            }
        }
    }

    /**
     * Sets the same baseline before every redraw, so nothing from an earlier binding of this view
     * stays visible.
     */
    fun resetViews() {
        this.coverImg?.visibility = View.VISIBLE
        this.coverImg?.setImageResource(R.drawable.common_bg_default_home)
        this.coverBg?.visibility = View.GONE
        this.shelterBg?.visibility = View.GONE
        this.iconShelter?.visibility = View.GONE
        layoutCameraState?.visibility = View.GONE
        layoutOffline?.visibility = View.GONE
        tvLockState?.visibility = View.GONE
        shareState?.visibility = View.GONE
    }

    fun findViews() {
        content = findViewById(R.id.content)
        this.coverImg = findViewById(R.id.cover_img)
        this.coverBg = findViewById(R.id.cover_bg)
        this.shelterBg = findViewById(R.id.shelter_bg)
        this.iconShelter = findViewById(R.id.icon_shelter)
        this.layoutCameraState = findViewById(R.id.layout_camera_state)
        this.tvCameraState = findViewById(R.id.tv_camera_state)
        this.cameraStateProgress = findViewById(R.id.camera_state_progress)
        this.layoutOffline = findViewById(R.id.layout_offline)
        this.tvOfflineTime = findViewById(R.id.tv_offline_time)
        this.tvLockState = findViewById(R.id.tv_lock_state)
        this.statusContent = findViewById(R.id.status_content)
        this.deviceName = findViewById(R.id.device_name)
        this.shareState = findViewById(R.id.share_state)

        // All three clickable views go to the single onClick handler.
        layoutCameraState?.setOnClickListener(this)
        tvLockState?.setOnClickListener(this)
        content?.setOnClickListener(this)
    }

    override fun registerBus() {
        super.registerBus()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration on attach and removal on detach keep the subscription tied to the time the
        // view is on screen.
        registerBus()
    }

    override fun onClick(v: View) {
        // Presses that fall inside the isFastClick(800) window are dropped.
        if (DeviceUtils.isFastClick(800)) {
            return
        }
        when (v.id) {
            R.id.tv_lock_state -> {

            }
            R.id.layout_camera_state -> { //隐私遮蔽开关
                // The request is the opposite of the current selected state. For example, selected
                // (cover on) gives false, so the request opens the lens. If tvCameraState is null,
                // null == false is false, so false is sent.
                val closeCameraEnable: Boolean = this.tvCameraState?.isSelected == false
                // The spinner replaces the label until a callback or the branch below restores it.
                tvCameraState?.visibility = View.GONE
                cameraStateProgress?.visibility = View.VISIBLE
                if (mActivity != null) {
                    val device = deviceInfo
                    val channel = channelInfo

                    if (device != null && channel != null) {
                        requestCloseCamera(device.productId, device.deviceId, channel.channelId, closeCameraEnable)
                    } else {
                        // Nothing is sent without the cached device, so the label comes back.
                        tvCameraState?.visibility = VISIBLE
                        cameraStateProgress?.visibility = View.GONE
                    }
                }
            }
            R.id.content -> {
                // The inflating context must be a FragmentActivity for this cast to succeed.
                HomeDeviceUtils.checkAndShowDialog(mActivity as FragmentActivity, deviceInfo, channelInfo)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterBus()
    }

    override fun unregisterBus() {
        super.unregisterBus()
    }

    /**
     * Runs on the main thread, so the views can be changed directly. An event applies only when
     * its bundle's product_id and device_id equal the entity's. Missing keys read as an empty
     * string, and a null bundle gives null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        val item = mEntity

        if (item is ChildItemEntity) {
            val productId = item.productId
            val deviceId = item.deviceId

            if (event is ActionEvent) {
                val code = event.code
                val bundle = event.extras
                val actionProdectId = bundle?.getString("product_id", "")
                val actionDeviceId = bundle?.getString("device_id", "")
                if (productId == actionProdectId && deviceId == actionDeviceId) {
                    Logger.i("28140", "onMessageEvent: $event")
                    if (ActionEvent.channelCoverViewRefreshAction == code) {
                        loadCoverImage()
                        return
                    }

                    // For a ChildItemEntity this reruns refresh() on the existing channelInfo and
                    // deviceInfo, because loadShortCut reloads only for ChannelLargeItemEntity.
                    if (ActionEvent.refreshSingleDeviceByIdCacheAction == code) {
                        Logger.d("123456", "closeCameraEnable--3")
                        refresh()
                        return
                    }
                }
            }
        } else if (item is ChannelLargeItemEntity) {
            val productId = item.productId
            val deviceId = item.deviceId

            if (event is ActionEvent) {
                val code = event.code
                val bundle = event.extras
                val actionProdectId = bundle?.getString("product_id", "")
                val actionDeviceId = bundle?.getString("device_id", "")
                if (productId == actionProdectId && deviceId == actionDeviceId) {
                    Logger.i("28140", "onMessageEvent: $event")
                    if (ActionEvent.channelCoverViewRefreshAction == code) {
                        loadCoverImage()
                        return
                    }

                    if (ActionEvent.refreshSingleDeviceByIdCacheAction == code) {
                        Logger.d("123456", "closeCameraEnable--3")
                        refresh()
                        return
                    }
                }
            }
        }
    }

    /**
     * 隐私遮蔽
     */
    fun updateCameraState() {
        // The toggle is hidden first. It is shown only when the channel is online, its refs text
        // contains the closeCamera property name (ignoring case), and the role is owner or has the
        // configure rule.
        layoutCameraState?.visibility = View.GONE
        val channel = channelInfo ?: return

        if (HomeDeviceInfo.Status.offline.name == channel.status) {
            shelterBg?.visibility = View.GONE
            iconShelter?.visibility = View.GONE
            return
        }

        val closeCamera = BasicInfoCacheManager.getChannelRefs(channel.productId, channel.deviceId, channel.channelId)
        if (closeCamera == null || !closeCamera.contains(HomeDeviceInfo.HomeDeviceProperty.closeCamera.name, ignoreCase = true)) {
            return
        }

        // 所有者或有配置权限时显示
        if (channel.role == HomeDeviceInfo.Role.owner.name || HomeDeviceUtils.hasRule(channel, HomeDeviceInfo.Function.configure.name)) {
            tvLockState?.visibility = GONE
            layoutCameraState?.visibility = VISIBLE
            cameraStateProgress?.visibility = GONE
            tvCameraState?.visibility = VISIBLE

            val canConfig = HomeDeviceUtils.hasConfigureRule(channel)
            // The label's enabled state follows hasConfigureRule, which can be false even when the
            // owner role shows the toggle.
            tvCameraState?.isEnabled = canConfig

            // A missing property compares unequal to true, so an unknown state is drawn as lens
            // open.
            val closeCameraEnable = BasicInfoCacheManager.getChannelProperties(channel.productId, channel.deviceId, channel.channelId, HomeDeviceInfo.HomeDeviceProperty.closeCamera.name) == true
            Logger.d("123456", "closeCameraEnable--1:$closeCameraEnable")
            setCloseCamera(closeCameraEnable)
        }
    }

    /**
     * 设备名称
     */
    fun updateDeviceName() {
        // Name choice: an NVR, DVR or HCVR catalog always uses the channel name. Other catalogs
        // use it when channelList has more than one entry, channelNum exceeds 1, or the catalog is
        // TS, and otherwise use the device name. For example, a device with one listed channel and
        // channelNum 1 shows its own name. Without deviceInfo the text is empty.
        this.deviceName?.text = let {
            // 多通道设备
            var name = ""
            deviceInfo?.let {
                val lessThanTwoChannels = if (HomeDeviceInfo.DeviceCatalog.NVR.name == it.catalog || HomeDeviceInfo.DeviceCatalog.DVR.name == it.catalog || HomeDeviceInfo.DeviceCatalog.HCVR.name == it.catalog) {
                    // 这三类多通道设备显示通道名称
                    true
                } else {
                    val multiChannel = (it.channelList?.size ?: 0) > 1 || it.channelNum > 1
                    // 多通道 0,1 设备只有一个通道显示正常
                    multiChannel || HomeDeviceInfo.DeviceCatalog.TS.name == it.catalog
                }

                if (lessThanTwoChannels) {
                    name = channelInfo?.channelName ?: ""
                } else {
                    name = it.name ?: ""
                }
            }

            name
        }

        // Offline devices are drawn at half opacity; a missing deviceInfo counts as online (1f).
        this.deviceName?.alpha = let {
            deviceInfo?.let {
                if (HomeDeviceInfo.Status.offline.name == it.status) 0.5f else 1.0f
            }?:1f
        }
    }


    /**
     * 修改内容布局大小
     */
    fun updateLayoutSize() {
        // Width is the screen minus 11dp minus 150dp, split into 3 columns, with a 16:9 height. At
        // 1080px and density 3 this is (1080 - 33 - 450) / 3 = 199px wide and 199 * 9 / 16 = 111px
        // high.
        val size = resources.displayMetrics
        val count = 3

        val screenWidth: Int = size.widthPixels - DeviceUtils.dp2px(context, 11f)
        val w = (screenWidth - DeviceUtils.dp2px(context, 150f)) /count

        val height = w * 9 / 16
        val params: LayoutParams =
            content!!.layoutParams as LayoutParams
        // Layout params are only reassigned when the size changed, since assigning them requests a
        // new layout pass.
        if (params.width != w || params.height != height) {
            params.width = w
            params.height = height
            params.gravity = Gravity.CENTER
            content!!.layoutParams = params
        }
    }

    /**
     * 个性化锁图标的显示
     */
    fun updateLockIcon() {
        this.tvLockState?.visibility = View.GONE
        // An offline channel never shows the lock. With no channelInfo at all, the lock still
        // shows whenever shortCut exists.
        if (channelInfo != null && HomeDeviceInfo.Status.offline.name == channelInfo!!.status) {
            return
        }

        shortCut?.let {
            this.tvLockState?.visibility = View.VISIBLE
            // An empty icon uses the built-in lock. Otherwise Glide loads the URL through
            // UrlCacheKey and shows the same lock while loading or on error.
            if (TextUtils.isEmpty(it.icon)) {
                this.tvLockState?.setImageResource(R.drawable.home_icon_lock)
            } else {
                this.tvLockState?.let { lockView ->
                    Glide.with(context)
                        .load(UrlCacheKey(it.icon))
                        .error(R.drawable.home_icon_lock)
                        .placeholder(R.drawable.home_icon_lock)
                        .into(lockView)
                }
            }
        }
    }

    /**
     * 是否显示 ”离线标签“
     */
    fun updateOfflineState() {
        this.coverBg?.visibility = View.GONE
        this.layoutOffline?.visibility = View.GONE

        val channel = channelInfo

        // An online channel returns with the offline label hidden. A null channelInfo falls
        // through and is drawn as offline.
        if (channel != null && HomeDeviceInfo.Status.offline.name != channel.status) {
            return
        }

        this.coverBg?.visibility = View.VISIBLE
        this.shelterBg?.visibility = View.GONE
        this.iconShelter?.visibility = View.GONE
        this.layoutOffline?.visibility = View.VISIBLE
        this.layoutCameraState?.visibility = View.GONE

        // The device's offline time is used by default. When the cached device reports more than
        // one channel, the channel's own time replaces it, and a missing time becomes empty.
        var lastOfflineTime = deviceInfo?.lastOffLineTime ?: ""

        // 如果是多通道设备，则取通道的离线时间
        channelInfo?.let {
            HomeDeviceCacheManager.getDevice(it.productId, it.deviceId)?.let { device ->
                if (device.channelNum > 1) {
                    lastOfflineTime = it.lastOffLineTime ?: ""
                }
            }
        }

        // An empty time hides the time text but leaves the offline label shown.
        if (!lastOfflineTime.isNullOrEmpty()) {
            this.tvOfflineTime?.visibility = View.VISIBLE
            this.tvOfflineTime?.text = DateUtils.instance.compactToShortDate(lastOfflineTime)
        } else {
            this.tvOfflineTime?.visibility = View.GONE
        }
    }


    fun updateShareState() {
        // The badge is hidden when there is no channel, or when the owner is not sharing it
        // (shareToOthers none). Any other role shows the received-share icon, and an owner who
        // shares shows the share icon.
        this.shareState?.visibility = View.GONE
        val channel = channelInfo
        if (channel == null
            || (channel.role == HomeDeviceInfo.Role.owner.name && channel.shareToOthers == HomeDeviceInfo.ShareToOthersState.none.name)) {
            return
        }

        this.shareState?.visibility = View.VISIBLE
        if (channelInfo != null && channelInfo!!.role != HomeDeviceInfo.Role.owner.name) {
            this.shareState?.setImageResource(R.drawable.home_icon_beshare)
        } else {
            this.shareState?.setImageResource(R.drawable.home_icon_share)
        }
    }
}
