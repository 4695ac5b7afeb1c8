/*
 * Loads a group's devices through DeviceRepository and renders that group's channels into the
 * weakly held DeviceGroupView. Each load method builds a fresh ReportingHandler, stores it in a
 * field and passes it to the repository. The repository's reply message then drives the rest, with
 * what == 1 meaning success: flag updates, EventBus posts and showList. loadFromDatabase calls
 * clearDevices and re-renders from getCurrentChannels on success. loadCustomGroup refreshes the
 * base list with a handler that ignores the reply. Every repository call is keyed by groupId, so
 * set it before loading.
 */
package app.device.list

import android.os.Bundle
import android.os.Message
import app.base.MmkvStore
import app.base.presenter.BasePresenter2
import app.context.AppContext
import app.lib.home.group.DeviceGroupView
import app.device.home.HomeDeviceUtils
import app.event.ActionEvent
import app.fileutil.DateUtils
import app.fileutil.Logger
import app.handler2.ErrorMessages
import app.handler2.ReportingHandler
import app.iot.device.DeviceRepository
import app.ui.util.SafeConfig
import com.common.view.R
import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import org.greenrobot.eventbus.EventBus

class DeviceListPresenter : BasePresenter2<DeviceGroupView>() {

    private val tag = DeviceListPresenter::class.java.simpleName

    /**
     * Stays 0 until a caller assigns it; the channel lookup, the repository calls and the isNoneId
     * checks all read it.
     */
    var groupId: Long = 0L

    /**
     * 主界面 model
     */
    private val deviceModel: DeviceRepository = DeviceRepository()

    /**
     * Each handler field is replaced on every call that uses it and keeps only the latest handler;
     * as lateinit, reading one before its method has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loadHandler: ReportingHandler

    private lateinit var groupHandler: ReportingHandler

    private lateinit var initHandler: ReportingHandler

    /**
     * Rendering always reads the repository's channels for groupId, not the raw device list
     * carried in a reply.
     */
    fun getCurrentChannels(): MutableList<HomeChannelInfo> {
        return deviceModel.getChannels(groupId)
    }

    fun loadDevices(isLoadMore: Boolean) {
        groupHandler = object : ReportingHandler() {
            override fun handleMessageBody(msg: Message) {
                // Runs before the success check, so the refresh state is updated for failures as
                // well.
                getViewRef()?.get()?.setRefreshState(isLoadMore)
                when (msg.what) {
                    1 -> {
                        MmkvStore.getInstance(AppContext.getAppContext()).run {
                            putBoolean("LOGIN_NEED_TO_REFRESH", false)
                        }
                        // Unchecked cast: a success reply must carry a MutableList of
                        // HomeDeviceInfo in obj, or this throws ClassCastException.
                        val devices = msg.obj as MutableList<HomeDeviceInfo>
                        val channels = ArrayList<String>()
                        // Multi-channel devices add deviceId + "_" + each channel's id. A
                        // single-channel device adds deviceId + "_0". A channelNum of 0 or less
                        // adds nothing.
                        devices.forEach { device ->
                            if (device.channelNum > 1) {
                                device.channelList.forEach {
                                    channels.add(
                                        device.deviceId + "_" + it.component2()
                                    )
                                }
                            } else if (device.channelNum == 1) {
                                channels.add(device.deviceId + "_0")
                            }
                        }
                        var bundle = Bundle().apply {
                            putSerializable(
                                "Device_Channel_ID",
                                channels
                            )
                        }
                        // Posted even when no ids were collected, so listeners receive an empty
                        // list.
                        EventBus.getDefault().post(ActionEvent(ActionEvent.refreshAllDeviceListNetAction, bundle))
                        // The no-more-data message appears only for a first-page load that returns
                        // nothing; an empty load-more reply shows no message.
                        if (!isLoadMore) {
                            if (devices.isEmpty()) {
                                SafeConfig.setLevelSafe(R.string.device_list_no_more_data)
                            }
                        }
                        // 渲染列表
                        val currentChannels = getCurrentChannels()
                        // Renders from the cached channels for groupId, so the list shown depends
                        // on what the repository stored for this load.
                        Logger.log("deviceListTag", "渲染列表--设备详情" + System.currentTimeMillis().toString() + " " + DateUtils.formatMillis(System.currentTimeMillis(), "HH:mm:ss.SSS"))
                        showList(currentChannels)
                        // Posted only after showList has rendered, on the success path.
                        EventBus.getDefault()
                            .post(ActionEvent(ActionEvent.refreshAllDeviceListCache2MyDeviceListAction))
                    }
                    else -> {
                        // For any reply other than 1, arg1 carries the error code that is mapped
                        // to the shown message.
                        SafeConfig.setLevelSafe(ErrorMessages.getErrorStringRes(msg.arg1))
                    }
                }
            }
        }
        // The handler is assigned before the request, so the reply reaches the handler built in
        // this call.
        deviceModel.loadDevices(groupId, isLoadMore, groupHandler)
    }

    /**
     * 刷新自定义分组数据
     */
    fun loadCustomGroup() {
        // The reply to this refresh is discarded; nothing is rendered here.
        loadHandler = NoOpHandler()
        Logger.log("baseDeviceList--Tag", "开始获取自定义分组轻量列表: ${System.currentTimeMillis()} ${DateUtils.formatMillis(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
        deviceModel.refreshBaseList(groupId, loadHandler)
    }

    fun refresh() {
        // A refresh is a first-page load, so an empty result shows the no-more-data message.
        loadDevices(false)
    }

    /**
     * Re-renders from the repository's current channels without any network request.
     */
    fun refreshChannels() {
        val currentChannels = getCurrentChannels()
        showList(currentChannels)
    }

    private fun showList(channels: MutableList<HomeChannelInfo>) {
        Logger.log("deviceListTag", "渲染设备列表开始: ${System.currentTimeMillis()} ${DateUtils.formatMillis(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
        // The second argument tells the view whether groupId is the none id, which it uses for the
        // ungrouped case.
        val deviceItems = HomeTemplateDispatch.instance
            .convertToIntelligentCatalogDeviceBean(groupId, channels)
        // 判断是否是未分组
        getViewRef()?.get()?.showDevices(
            deviceItems,
            HomeDeviceUtils.isNoneId(groupId)
        )
        Logger.log("deviceListTag", "渲染设备列表结束: ${System.currentTimeMillis()} ${DateUtils.formatMillis(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
    }

    fun loadFromDatabase() {
        // The tip is visible only when groupId is the none id.
        getViewRef()?.get()?.setTipVisible(HomeDeviceUtils.isNoneId(groupId))
        Logger.log("deviceListTag", "渲染列表--初始")

        initHandler = object : ReportingHandler() {
            override fun handleMessageBody(msg: Message) {
                // Only a success reply re-renders; other replies leave the list unchanged.
                if (msg.what == 1) {
                    refreshChannels()
                }
            }
        }
        Logger.log("baseDeviceList--Tag", "开始数据库列表: ${System.currentTimeMillis()} ${DateUtils.formatMillis(System.currentTimeMillis(), "HH:mm:ss.SSS")}")
        // 优先显示数据库的数据
        deviceModel.clearDevices(groupId, initHandler)
    }

    /**
     * The when has only an empty else branch, so every message is ignored.
     */
    class NoOpHandler : ReportingHandler() {
        override fun handleMessageBody(msg: Message) {
            when (msg.what) {
                else -> {
                }
            }
        }
    }
}
