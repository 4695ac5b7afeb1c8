/*
 * Runs the alarm-message playback screen: it builds the top, bottom, control and message-list
 * views, loads one channel's messages for a chosen day, and turns a selected message into a
 * playback request on PlaybackControllerImpl. The presenter does the querying and calls back
 * through the AlarmView and AlarmListView methods (showAlarmList, openRecord, onLoadError), while
 * the inner listener classes turn player, seek, cover and download callbacks into button and cover
 * states. State such as channel, calendarDate, messageIndex and alarmMessageInfo is shared by all
 * of these paths. onViewStateRestored must run before playback, because it attaches the presenter,
 * registers with EventBus, reads the launch bundle and installs the listeners on the controller.
 * Any later restoreFromBundle call uses the channel that step loaded.
 */
package com.easy.play.fragment.playback.plugin

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.event.PayloadEvent
import app.event.base.BaseEvent
import app.media.common.timer.TimerTaskHelper
import app.fileutil.CryptoUtils
import app.fileutil.Logger
import app.media.common.util.SoundSettings
import app.download.task.TaskRef
import app.download.listener.DownloadEventListener
import download.store.DownloadManager
import download.task.DownloadTask
import app.download.ProcessDownloadManager
import app.download.data.DownloadRecordStore
import app.cache.MediaChannelCache
import app.media.play.cache.MediaDocumentKey
import app.config.ServerConfigProvider
import app.decode.CloudKeyResolver
import app.media.play.decode.PlayErrorChecker
import app.media.play.message.event.MessageIndexEvent
import app.media.play.message.event.MessageSelectEvent
import app.media.play.message.event.PlaybackTypeEvent
import app.message.edit.MessageEditPanel
import app.message.edit.PreMessageDateDialog
import app.media.FileSizeFormatter
import app.media.VideoEncryptHelper
import app.notice.badge.UnreadBadgeHelper
import app.context.AppContext
import app.platform.player.core.state.listener.PlayerStateListenerBase
import app.platform.player.core.view.listener.VideoViewListenerBase
import app.platform.widget.toast.ToastHelper
import app.cloud.contract.AlarmListView
import app.cloud.contract.AlarmView
import app.play.ui.module.playback.holder.BottomViewHolder
import app.play.ui.module.playback.holder.ControlHolder
import app.play.ui.module.playback.holder.TopViewHolder
import app.play.ui.module.playback.support.MessageSupport
import app.tools.common.error.ErrorTipHelper
import com.blankj.utilcode.util.Utils
import com.common.view.R.string
import com.easy.play.R.id
import com.easy.play.fragment.playback.controller.PlaybackControllerImpl
import com.easy.play.fragment.playback.presenter.PlayMessagePresenter
import com.easy.play.fragment.playback.view_holder.MessageBusViewHolder
import com.google.gson.Gson
import com.tellaza.pad.base.BasePlayPlugin
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.db.utils.MMKVHelper
import com.tellaza.pad.entity.RecordInfo
import com.tellaza.pad.playback.bean.CommonData
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo
import com.tellaza.pad.playback.bean.UniMessageInfo
import com.tellaza.pad.playback.ui.MessageFilterDelegate
import com.tellaza.pad.playback.ui.PreMessageDateView
import com.tellaza.pad.ui.DownLoadProgressDialog
import com.tellaza.pad.ui.VideoEncryptInputDialog
import com.tellaza.pad.utils.MediaPlayFuncSupportUtils
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCNetDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.stl.exception.BusinessException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Observable
import java.util.Observer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayMessagePlugin(
    fragment: BasePlayPlugin<*, *>,
    private val playbackController: PlaybackControllerImpl
) : BasePlayPlugin<AlarmView, PlayMessagePresenter>(fragment.fragment), View.OnClickListener, AlarmView, AlarmListView,
    PreMessageDateView.DateChangeListener,
    MessageFilterDelegate.OnConfirmListener {

    companion object {
        /**
         * Builds the SoundSettings key for one device channel by plain concatenation; for example
         * did "A1" and cid "0" give "IS_OPEN_SOUND_A1_0". restoreFromBundle passes the channel
         * number through string concatenation, so the same channel always maps to the same key.
         */
        fun buildSoundKey(did: String, cid: String): String {
            return "IS_OPEN_SOUND_" + did + "_" + cid
        }

        /**
         * A multi-channel entry shows its channel name, which may itself be null; any other
         * channel shows its device name. An empty string is returned when the device name or the
         * whole channel is null, so the top bar never gets null for a single-channel or missing
         * channel.
         */
        fun getChannelName(channel: LCMediaChannel?): String? {
            if (channel != null && channel.isMultiChannel) {
                return channel.channelName
            }
            return if (channel != null) {
                channel.deviceName ?: ""
            } else {
                ""
            }
        }
    }

    /**
     * Position of the current message in messageList; the previous and next handlers move it by
     * one and undo the step at either end.
     */
    private var messageIndex = 0
    private val fragmentPlugin: BasePlayPlugin<*, *> = fragment
    /**
     * Day slot of the date strip, from 0 to 6 where 6 is today (see updateMessageDayIndex); -1
     * means no slot has been chosen yet, which the previous and next buttons treat specially.
     */
    private var messageDayIndex = -1
    /**
     * The day whose messages are listed. restoreFromBundle replaces it and may also change its
     * time field in place.
     */
    private var calendarDate = Date()
    /**
     * Replaced from the bundle's "LC_MEDIA_TYPE" in onViewStateRestored and handed to
     * presenter.bindMessage.
     */
    protected var mediaType: String = "LC_MEDIA_TYPE_MESSAGE"
    private val coverListener: CoverChangeListener = CoverChangeListener()
    private var messageCallback: MessageCallback? = null
    private val downloadListener: DownloadListener = DownloadListener()
    /**
     * Latest list from showAlarmList or onAlarmItemChanged; onNextPlay bounds messageIndex by its
     * size and onAlarmItemChangedUpdate indexes into it.
     */
    private var messageList = mutableListOf<UniAlarmMessageInfo>()

    /**
     * Message filter taken from the bundle; any value other than "ALL" preselects that filter and
     * reloads the list on restore.
     */
    private var messageType = "ALL"
    private var filterDelegate: MessageFilterDelegate? = null
    var playbackCover: PreMessageDateDialog? = null
    private var topViewHolder: TopViewHolder? = null
    private var messageHolder: MessageBusViewHolder? = null
    private var bottomViewHolder: BottomViewHolder? = null
    private var controlHolder: ControlHolder? = null

    private var channel: LCMediaChannel? = null
    private var configuration: Configuration? = null
    private var isInPipMode = false
    private var playSecond = 0
    /**
     * Set when a brand-new download is requested from the download button, so that
     * onRecordDownloadStarted attaches downloadListener to the task it reports, once, and then
     * clears the flag.
     */
    private var pendingDownload = false
    /**
     * The message whose video was last opened or attempted; reselected on MessageSelectEvent and
     * required by every seek in ProgressBarPlaybackListenerImpl.
     */
    private var alarmMessageInfo: UniAlarmMessageInfo? = null
    private var messagePopup: MessageEditPanel? = null
    private var messageSupported = false
    private var downLoadProgressDialog: DownLoadProgressDialog? = null
    private var encryptInputDialog: VideoEncryptInputDialog? = null

    /**
     * Stream handle and port from the launch bundle, passed to the first playMessage in
     * queryMessageInfo and reset to 0 by onPlaySuccess, so only the first playback after launch
     * gets them.
     */
    private var streamHandler: Long = 0
    private var playPort: Long = 0
    /**
     * Last value reported by onPlayTime while a message is playing.
     */
    private var playTime: Long = 0

    var downloadTask: DownloadTask? = null

    val progressBarPlaybackListenerImpl by lazy { ProgressBarPlaybackListenerImpl() }

    // Hides the bars 3 seconds after they were shown
    private val mTimerTaskHelper by lazy {
        TimerTaskHelper(3000L, object : TimerTaskHelper.Callback {
            override fun onHide() {
                topViewHolder?.setBarVisible(false)
                controlHolder?.setBarVisible(false)
                bottomViewHolder?.setBarVisible(false)
            }

            override fun onShow() {
                topViewHolder?.setBarVisible(true)
                controlHolder?.setBarVisible(true)
                bottomViewHolder?.setBarVisible(true)
            }
        })
    }

    /**
     * One VideoViewListener is built lazily and shared: it is given to the controller and also
     * called directly (onPlayLoading, onPlaySuccess) to put the controls into the same state as a
     * real player event.
     */
    private val composeObserver by lazy { VideoViewListener() }

    override fun showDetail(info: UniAlarmMessageInfo?) {
        presenter.showDetail(info)
    }

    /**
     * Changes the listed day. The presenter's message cache is cleared only when the slot index
     * differs, so picking the same slot again keeps cached entries. Nothing happens when no
     * channel is loaded.
     */
    override fun onDateChanged(index: Int, date: Date) {
        val channel = channel
        if (channel != null) {
            if (messageDayIndex != index) {
                presenter.cachedMessages.clear()
            }
            messageDayIndex = index
            calendarDate = date
            // Index 6 is today's slot, so the first argument is false only for today.
            messageHolder?.setCalendarDate(index != 6, date)
            presenter.loadMessages(channel, date)

            // Shows the loading view before the alarm query so the old list is not shown while the
            // new day loads.
            refreshList()
            presenter.queryAlarmMessage(messageSupported)
        }

    }

    /**
     * Called when a message load starts: play and other controls are disabled, the download state
     * is reset through updateCoverState(null) and a tip is shown on cover 0 until the video
     * arrives.
     */
    override fun onLoadStart() {
        controlHolder?.setPlayEnabled(false)
        controlHolder?.setControlsVisible(false)
        updateCoverState(null)
        playbackController.coverAdapter.showTip(0, string.video_content_no_associated_video, true, false)
    }

    /**
     * Handles a failed record lookup for a message. A BusinessException whose code is not 23029,
     * 14700 or 14704 keeps the message in alarmMessageInfo, clears the selection, stops the
     * loading state of cover 0 and shows a message chosen by the code. Those three codes instead
     * go to openRecord with no record, which falls back to the device-state or cover path. Any
     * other exception type is reported as a network problem.
     */
    override fun onLoadError(throwable: Exception, messageInfo: UniAlarmMessageInfo) {
        updateCoverState(null)
        if (throwable is BusinessException) {
            val errorCode = throwable.errorCode
            if (errorCode != 23029 && errorCode != 14700 && errorCode != 14704) {
                alarmMessageInfo = messageInfo
                playbackController.setSelectedMessage(null)
                playbackController.coverAdapter.setLoadingState(0, false)
                playbackController.coverAdapter.setCoverSelected(0, true)
                if (throwable.errorCode == 12) {
                    showToastResource(string.mobile_common_bec_common_network_unusual)
                } else if (throwable.errorCode == 11) {
                    showToastResource(string.mobile_common_bec_common_timeout)
                } else if (throwable.errorCode == 5) {
                    showToastResource(string.play_module_message_query_video_failed)
                } else if (3009 == throwable.errorCode) {
                    playbackController.coverAdapter.showTip(0, string.play_module_media_play_no_record_here, true)
                } else if (throwable.errorCode == 3016) {
                    showToastResource(string.mobile_common_bec_device_has_deleted)
                } else if (throwable.errorCode == 4) {
                    // Code 4 shows a long toast and also goes through onQueryFailed, which shows
                    // the no-permission view and pauses playback.
                    val context = fragmentPlugin.fragment.context
                    if (context != null) {
                        Toast.makeText(context, string.common_no_authority, Toast.LENGTH_LONG).show()
                    }
                    onQueryFailed(throwable.errorCode)
                } else {
                    showToastResource(string.play_module_message_query_video_failed)
                }
            } else {
                playbackController.setSelectedMessage(null)
                openRecord(null, messageInfo)
            }
        } else {
            alarmMessageInfo = messageInfo
            playbackController.setSelectedMessage(null)
            playbackController.coverAdapter.setLoadingState(0, false)
            playbackController.coverAdapter.setCoverSelected(0, true)
            showToastResource(string.mobile_common_bec_common_network_unusual)
        }
    }

    override fun showLoading() {
        playbackCover?.show(messageDayIndex)
    }

    /**
     * The holder is stored before its root view is returned; later calls such as the bar timer and
     * updateTitle reach it through topViewHolder.
     */
    fun createTopView(inflater: LayoutInflater, parent: ViewGroup?): View? {
        topViewHolder = TopViewHolder(this, inflater, parent)
        topViewHolder?.setChannelName(getChannelName(channel))
        return topViewHolder!!.getRootView()
    }

    override fun showAlarmList(list: MutableList<UniAlarmMessageInfo>?) {
        // A null list leaves messageList and the holder unchanged; only messageIndex is re-read
        // from the holder below.
        list?.apply {
            // channelNo defaults to "0" and deviceId and productId to an empty string when no
            // channel is loaded.
            messageHolder?.setMessages(this, channel?.deviceId ?: "", (channel?.channelNo ?: "0").toString(), channel?.productId ?: "")
            messageList = this
        }

        messageIndex = messageHolder?.currentIndex ?: 0

    }

    fun createBottomView(inflater: LayoutInflater, parent: ViewGroup?): View? {
        bottomViewHolder = BottomViewHolder(this, inflater, parent)
        return bottomViewHolder!!.getRootView()
    }

    fun clearMessageView() {
        messageHolder?.releaseAdapter()
    }

    override fun createPresenter(): PlayMessagePresenter {
        return PlayMessagePresenter()
    }

    /**
     * Decides what cover 0 shows when a message has no playable record. An unshared channel that
     * has cloud storage and a cloudStatus of 0 or 3 shows the bottom bar and a placeholder unless
     * cloudUseState is 1, in which case the bottom bar is hidden and a no-record tip is shown.
     * Every other loaded channel gets the no-record tip; with no channel only the controls are
     * hidden.
     */
    fun checkPlaybackState() {
        controlHolder?.setControlsVisible(false)
        controlHolder?.showPlaceholder()
        val channel = channel
        if (channel != null) {
            if (!channel.shareState.isShared && channel.ability.hasCloudStorage()
                && (channel.cloudStatus == 0 || channel.cloudStatus == 3)
            ) {
                if (channel.cloudUseState != 1) {
                    bottomViewHolder?.setBottomVisible(true)
                    playbackController.coverAdapter.showPlaceholderState(0)
                    return
                }
                bottomViewHolder?.setBottomVisible(false)
                playbackController.coverAdapter.showTip(0, string.play_module_media_play_no_record_here, true, true)
                return
            }
            playbackController.coverAdapter.showTip(0, string.play_module_media_play_no_record_here, true, true)
        }
    }

    /**
     * Prefers the first picture URL, uses thumbUrl only when the picture array exists but is
     * empty, and returns null when the message or its picture array is null.
     */
    fun getThumbnailUrl(messageInfo: UniAlarmMessageInfo?): String? {
        if (messageInfo != null) {
            val picurlArray = messageInfo.picurlArray
            if (picurlArray != null) {
                if (picurlArray.isEmpty()) {
                    return messageInfo.thumbUrl
                }
                return picurlArray[0]
            }
        }
        return null
    }

    /**
     * Unregisters from EventBus only when registered, since onViewStateRestored registers
     * conditionally, then releases the holders and stops the bar timer.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        bottomViewHolder?.release()
        controlHolder?.release()
        messageHolder?.release()
        mTimerTaskHelper.cancel()
    }

    /**
     * Replaces channel with the cached entry for uuid, which becomes null when the cache has none;
     * then no messages are loaded and later calls that need a channel do nothing.
     */
    fun loadChannel(uuid: String, enableEventRefresh: Boolean = false) {
        channel = MediaChannelCache.getChannel(uuid)
        if (channel != null) {
            presenter.loadMessages(channel!!, calendarDate)
            if (enableEventRefresh) {
                queryMessageInfo()
            }
        }
    }

    override fun refreshList() {
        messageHolder?.showLoadingView()
    }

    /**
     * Makes the presenter's type selection hold only messageType, marks the matching filter item
     * and clears the "allAlarm" item; other items keep their current selection.
     */
    fun resetMessageFilter() {
        presenter.typeSelection?.clear()
        presenter.typeSelection?.add(messageType)
        presenter.filterItems.forEach { item ->
            if (messageType == item.key) {
                item.setSelect(true)
            }
            if ("allAlarm" == item.key) {
                item.setSelect(false)
            }
        }
    }

    /**
     * Restores the screen from launch arguments. The day comes from the message time, otherwise
     * from "IS_PLAY_MORE_DATE" (default now), and a non-zero "time" overrides both. The time of
     * day is then replaced by the current clock. Messages are loaded for that day, the sound
     * setting is carried over, the message is bound unless a record was passed, and
     * queryMessageInfo starts playback paused.
     */
    fun restoreFromBundle(args: Bundle?) {
        if (args != null) {
            // Gson returns null for a missing "MESSAGE_INFO" string, so messageInfo can be null
            // and every use below is null-safe.
            val messageInfo = Gson().fromJson(args.getString("MESSAGE_INFO"), UniAlarmMessageInfo::class.java)
            Logger.debug("PlayMessagePlugin", "message.time == ${messageInfo?.time}")
            val playTime = args.getLong("IS_PLAY_MORE_DATE", Date().time)
            val calendarDateTime = Date(playTime)
            Logger.debug("PlayMessagePlugin", "AllData.time == " + calendarDateTime.time)
            calendarDate = messageInfo?.let { Date(it.time) } ?: calendarDateTime
            Logger.debug("PlayMessagePlugin", "calendarDate.time == " + calendarDate.time)

            val recordInfoTime = args.getLong("time", 0L)
            if (recordInfoTime != 0L) {
                // This changes the time of the Date object already held in calendarDate.
                calendarDate.time = recordInfoTime
            }

            val calendar = Calendar.getInstance()
            calendar.time = calendarDate

            val calendar1 = Calendar.getInstance()
            calendar1.time = Date()
            // Indexed assignment with five indices calls Calendar.set(year, month, day, hour,
            // minute, second): the stored day is kept and the time of day is taken from now. For
            // example day D at 08:00:00 with the clock at 15:42:07 gives day D at 15:42:07;
            // milliseconds keep the stored value.
            calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], calendar1[Calendar.HOUR_OF_DAY], calendar1[Calendar.MINUTE]] =
                calendar1[Calendar.SECOND]
            calendarDate = calendar.time
            Logger.debug("PlayMessagePlugin", "initDate calendarDate.time == " + calendarDate.time)

            channel?.apply {
                presenter.loadMessages(this, calendarDate)
            }
            val recordInfo: RecordInfo? = args.getSerializable("MediaPlayBackRecordItem") as RecordInfo?
            if (!playbackController.isSoundAllowed()) {
                // Runs only when the controller does not allow sound. The key is empty without a
                // channel. A true "PLAY_SOUND_STATE" switches sound on; otherwise the stored value
                // (default false) is written back unchanged.
                val key = if (channel != null) buildSoundKey(channel!!.deviceId, "" + channel!!.channelNo) else ""
                val isOpenSound = args.getBoolean("PLAY_SOUND_STATE", false)
                if (isOpenSound) {
                    SoundSettings.getInstance(AppContext.getAppContext()).setSoundOn(key, true)
                } else {
                    val soundOn = SoundSettings.getInstance(AppContext.getAppContext()).isSoundOn(key, false)
                    SoundSettings.getInstance(AppContext.getAppContext()).setSoundOn(key, soundOn)
                }
            }

            // With a record in the arguments, queryMessageInfo plays that record directly, so the
            // message is bound only when none was passed.
            if (recordInfo == null) {
                presenter.bindMessage(mediaType, messageInfo)
            }
            // For a preset filter the day slot is computed and the messages are loaded again
            // before the filter indicator is switched on.
            if (messageType != "ALL") {
                updateMessageDayIndex()
                channel?.apply {
                    presenter.loadMessages(this, calendarDate)
                }
                messageHolder?.setFilterSelected(true)
            }

            updateMessageDayIndex()
            messageHolder?.setCalendarDate(false, calendarDate)
            // isPause = true is passed on to presenter.queryAlarmMessage.
            queryMessageInfo(messageInfo, recordInfo, true)
        }
    }

    /**
     * Cloud records always count as allowed. Local records count only when the channel advertises
     * "LocalRecordReplayForward"; a null record or a missing ability gives false. The result
     * enables the speed control during loading.
     */
    private fun isRecordAllowed(info: RecordInfo?): Boolean {
        var recordAllowed = false
        if (info != null) {
            if (!info.isCloud) {
                val forwardSupported = channel?.ability?.supports("LocalRecordReplayForward") ?: false
                if (!forwardSupported) {
                    return recordAllowed
                }
            }
            recordAllowed = true
        }
        return recordAllowed
    }

    override fun onPlayStarted() {
        messageHolder?.setEmptyCover()
    }

    /**
     * position must be a valid index into presenter.alarmMessages; only the empty case is checked,
     * and it falls back to refreshCount, which shows the no-record state.
     */
    fun playMessageAt(position: Int) {
        val size = presenter.alarmMessages.size
        if (size <= 0) {
            refreshCount()
            return
        }
        playbackController.resetPlayback()
        messageHolder?.showAlarmItem(presenter.alarmMessages[position], position)
        messageHolder?.updateSelection(position)
    }

    override fun appendAlarms(messages: MutableList<UniAlarmMessageInfo>) {
        messagePopup?.dismiss()
    }

    /**
     * Called when a list item becomes the current message. Playback is reset only when the index
     * changes, so tapping the playing item again does not restart from scratch. Previous and next
     * are both enabled, the controls are put into loading state through composeObserver and the
     * cover is updated before the presenter is asked to select and load the message.
     */
    override fun onAlarmItemChanged(alarm: UniAlarmMessageInfo, index: Int, messageInfos: MutableList<UniAlarmMessageInfo>) {
        Logger.debug("PlayMessagePlugin", "messageItemClick , position == $index")
        messageList = messageInfos
        if (messageIndex != index) {
            playbackController.resetPlayback()
        }
        messageIndex = index
        playbackController.setHasPrevious(true)
        playbackController.setHasNext(true)
        bottomViewHolder?.setBottomVisible(false)
        val alarmList = listOf(alarm)

        presenter.setSelection(alarmList, index)
        playbackController.setLoading(false)
        playbackController.changeToPlayback(PlaybackTypeEvent("PLAYBACK_MESSAGE_TYPE"))

        composeObserver.onPlayLoading(0)
        updateCover(alarm)
        playbackController.setSelectedMessage(null)
        presenter.selectMessage(alarm)
    }

    /**
     * index is not read; every call just disables and hides the pause, record and stream controls.
     */
    fun updateControlState(index: Int) {
        controlHolder?.setPauseEnabled(false)
        controlHolder?.setControlsVisible(false)
        controlHolder?.setRecordEnabled(false)
        controlHolder?.setStreamControls(false)
    }

    override fun onLoadFinish() {
        messageHolder?.hideProgress()
    }

    /**
     * Does nothing with an empty alarm list. The tag set to true tells fragmentPlugin.onClick
     * which state to enter; the edit panel's onDismiss sends the same view with tag false.
     */
    fun onPlayClick(view: View?) {
        if (presenter.alarmMessages.isEmpty()) {
            return
        }
        view?.tag = true
        fragmentPlugin.onClick(view)
        channel?.let {
            messagePopup?.show(presenter.alarmMessages, it.deviceId, it.channelNo.toString(), it.productId)
        }
    }

    override fun setPageIndex(index: Int) {
        messageHolder?.notifyItemAt(index)
    }

    /**
     * Sets the sound from the per-channel flag in the "MEDIA_DOCUMENT" store: a true flag closes
     * the sound and a false or absent flag opens it. onPlaySuccess reads the same flag the other
     * way round.
     */
    fun checkDocumentState() {
        channel?.let {
            val key = MediaDocumentKey.toDocumentKey(it.channelKey)
            if (MMKVHelper.getInstance("MEDIA_DOCUMENT").getBoolean(key, false)) {
                playbackController.closeSound()
            } else {
                playbackController.openSound()
            }
        }
    }

    /**
     * The holder returns the row it updated, or -1. Only a playing and selected row is sent to the
     * presenter as the selection, and that index is read from messageList, so the holder's rows
     * must line up with messageList.
     */
    override fun onAlarmItemChangedUpdate(messageInfo: UniAlarmMessageInfo?, isPlaying: Boolean, isSelected: Boolean) {

        val index = messageHolder?.handleMessagePlayStatus(messageInfo, isPlaying, isSelected) ?: -1
        if (index != -1 && isPlaying && isSelected) {
            val alarmList = listOf(messageList[index])
            presenter.setSelection(alarmList, index)
        }
    }

    /**
     * 查询告警消息详情
     */
    fun queryMessageInfo(alarmMessageInfo: UniAlarmMessageInfo? = null, recordInfo: RecordInfo? = null, isPause: Boolean = false) {

        // Without a channel nothing happens. Otherwise message support is refreshed and the list
        // queried, then one of three paths runs: with both a record and a message the record plays
        // at once from its start time, using the stored stream handle and port; with only a
        // message the controls and cover are reset and the presenter is asked to select it; with
        // no message only the list state is updated.
        channel?.let { channel ->
            messageSupported = MessageSupport.supports(channel)
            presenter.queryAlarmMessage(messageSupported, isPause)
            val isShareDevice = channel.shareState.isShared
            // A channel that is not shared may always query messages; a shared one only when it
            // supports "alarmMsg".
            val messageQuerySupported: Boolean = !isShareDevice || MediaPlayFuncSupportUtils.supports(channel, "alarmMsg")
            messageHolder?.updateState(messageSupported, isShareDevice, messageQuerySupported, calendarDate)
            // Stores the argument, null included, so calling with no arguments clears the
            // remembered message.
            this.alarmMessageInfo = alarmMessageInfo
            if (recordInfo != null && alarmMessageInfo != null) {
                mTimerTaskHelper.start()
                messageHolder?.setMessageId(alarmMessageInfo.id)
                playbackController.changeToPlayback(PlaybackTypeEvent("PLAYBACK_MESSAGE_TYPE"))
                playbackController.playMessage(alarmMessageInfo, recordInfo, channel, recordInfo.startTime, streamHandler, playPort)

            } else if (alarmMessageInfo != null) {
                messageHolder?.setMessageId(alarmMessageInfo.id)
                bottomViewHolder?.setBottomVisible(false)
                playbackController.resetPlayback()
                playbackController.setHasPrevious(true)
                playbackController.setHasNext(true)
                playbackController.changeToPlayback(PlaybackTypeEvent("PLAYBACK_MESSAGE_TYPE"))
                composeObserver.onPlayLoading(0)
                updateCover(alarmMessageInfo)
                playbackController.setSelectedMessage(null)
                Logger.debug("PlayMessagePlugin", "queryMessageInfos  , isInPipMode == $isInPipMode")
                presenter.selectMessage(alarmMessageInfo)
            }

        }
    }

    /**
     * Order matters: the presenter is attached and EventBus registered before the bundle is read,
     * because loadChannel immediately asks the presenter for messages. The listeners are installed
     * on the controller after that, so the first player events reach this plugin.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?, bundle: Bundle?) {
        super.onViewStateRestored(savedInstanceState, bundle)
        presenter.attach(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        bundle?.apply {
            mediaType = getString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")
            messageType = getString("MESSAGE_TYPE", "ALL")

            // The port is read only together with the handler key; without it both stay 0.
            if (containsKey("STREAM_HANDLER")) {
                streamHandler = getLong("STREAM_HANDLER")
                playPort = getLong("PLAY_PORT")
            }

            val uuid = getString("CHANNEL_UUID")
            if (uuid != null) {
                loadChannel(uuid, false)
            } else {
                // A list of uuids is used only when no single uuid is given, and only its first
                // entry is loaded; an empty list would make ids[0] throw.
                getStringArrayList("CHANNEL_UUID_ARRAY")?.let { ids ->
                    ids[0]?.let { loadChannel(it, false) }
                }
            }
            if (messageType != "ALL") {
                resetMessageFilter()
            }
        }

        playbackController.setVideoListener(composeObserver)
        playbackController.setPlayerStateListener(PlayerStateListener())
        playbackController.setPlaybackListener(coverListener)
        // Controller notifications: MessageSelectEvent reselects the remembered message,
        // PlaybackTypeEvent restarts the bar timer and MessageIndexEvent runs the success handler
        // for that player index.
        playbackController.addObserver(object : Observer {
            override fun update(o: Observable?, arg: Any?) {
                if (o is PlaybackControllerImpl) {
                    if (arg is MessageSelectEvent) {
                        alarmMessageInfo?.apply {
                            playbackController.setSelectedMessage(null)
                            presenter.selectMessage(this)
                        }
                    } else if (arg is PlaybackTypeEvent) {
                        mTimerTaskHelper.start()
                    } else if (arg is MessageIndexEvent) {
                        composeObserver.onPlaySuccess(arg.index())
                    }
                }
            }
        })
    }


    /**
     * Shows the no-record state: play disabled, controls hidden, download state reset and a tip on
     * cover 0.
     */
    override fun refreshCount() {
        controlHolder?.setPlayEnabled(false)
        controlHolder?.setControlsVisible(false)
        updateCoverState(null)
        controlHolder?.showPlaceholder()
        playbackController.coverAdapter.showTip(0, string.play_module_media_play_no_record_here, true)
    }

    /**
     * Sets the cloud and download buttons from the current record. A local record only marks cloud
     * as unavailable. A cloud record on a channel with "cloudRecordManage" shows done when already
     * downloaded, progress when the stored entry's status is 0 or 2, and failed when there is no
     * stored entry or any other status. A null record or a channel without that ability shows no
     * record.
     */
    fun updateCoverState(currentRecord: RecordInfo?) {
        if (currentRecord != null && !currentRecord.isCloud) {
            controlHolder?.setCloudAvailable(false)
            return
        }
        controlHolder?.setCloudAvailable(true)
        if (currentRecord != null && MediaPlayFuncSupportUtils.supports(channel, "cloudRecordManage")) {
            if (DownloadManager.isDownloaded(currentRecord)) {
                controlHolder?.showDownloadDone()
            } else {
                val record = DownloadRecordStore.getInstance().findByRecordId(currentRecord.stringId)

                if (record == null) {
                    controlHolder?.showDownloadFailed()
                    return
                }
                val status = record.status
                // In this file the download listener writes status 0 on start, 1 on finish and 3
                // on delete or failure.
                if (status != 0 && status != 2) {
                    controlHolder?.showDownloadFailed()
                } else {
                    controlHolder?.showDownloadProgress()
                }
            }
            return
        }
        controlHolder?.showNoRecord()
    }

    /**
     * Opens the multi-select filter only when the presenter has filter items.
     */
    override fun showEmptyState() {
        if (presenter.filterItems.size <= 0) {
            return
        }
        filterDelegate?.show(fragmentPlugin.fragment.requireContext().getString(string.video_title_message_type_multi_select), presenter.filterItems)
    }

    /**
     * Back closes an open edit panel and consumes the event; otherwise it is left to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (messagePopup != null && messagePopup!!.isShowing) {
            messagePopup?.dismiss()
            return true
        }
        return false
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            id.iv_back -> {
                fragmentPlugin.fragment.activity?.onBackPressed()
            }

            id.iv_playback -> {
                playbackController.togglePlayback()
            }

            id.iv_sound -> {
                checkDocumentState()
            }

            id.iv_pic -> {
                // Without storage permission the permission is requested with an empty callback,
                // so the snapshot is not taken by itself after the grant and must be tapped again;
                // recording and download below behave the same way.
                if (fragmentPlugin.permissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    playbackController.snapShot()
                } else {
                    fragmentPlugin.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE") { }
                }
            }

            id.iv_record -> {
                if (fragmentPlugin.permissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    playbackController.startRecord()
                } else {
                    fragmentPlugin.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE") { }
                }
            }

            id.back_to_the_live -> {
                fragmentPlugin.onClick(view)
            }

            id.icon_edit -> {
                onPlayClick(view)
            }

            id.iv_speed -> {
                fragmentPlugin.onClick(view)
            }

            // A record with no stored download entry starts a new download and sets
            // pendingDownload, so the task reported later through TaskRef gets downloadListener. A
            // stored entry is re-queued and its task restarted with the same listener. Both cases
            // open the progress dialog; nothing happens without a current record.
            id.iv_download -> {
                if (fragmentPlugin.permissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    val currentRecord = playbackController.currentRecord
                    if (currentRecord != null) {
                        val dbRecord = DownloadRecordStore.getInstance().findByRecordId(currentRecord.stringId)

                        if (dbRecord == null) {
                            pendingDownload = true
                            // The decrypt key passed to the download is built from the server
                            // config key, the channel's device password (empty when absent) and
                            // the record's device id.
                            val configCode = ServerConfigProvider.getInstance().secretKey
                            val devicePwd = channel?.mediaConfig?.devicePassword ?: ""
                            val cryptoKey = CryptoUtils.encrypt(configCode, devicePwd, currentRecord.did)
                            DownloadManager.startDownload(
                                currentRecord, CloudKeyResolver.getDecryptPassword(
                                    currentRecord,
                                    cryptoKey,
                                    channel?.mediaConfig?.isSupportTCM ?: false

                                ), downloadListener
                            )
                        } else {
                            DownloadManager.refreshListeners()
                            ProcessDownloadManager.getInstance(AppContext.getAppContext()).enqueue(dbRecord)
                            DownloadManager.startTask(dbRecord, downloadListener)
                        }
                        showDownloadDialog()
                    }
                } else {
                    fragmentPlugin.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE") { }
                }
            }
            //上一个时间点
            id.iot_message_date_pre -> {

                // From the unset state -1 the step goes to slot 5, the day before today; otherwise
                // the slot decreases by one. The date itself comes from the holder, and without
                // one nothing changes.
                var dayIndex = messageDayIndex
                if (dayIndex != -1) {
                    dayIndex--
                } else {
                    dayIndex = 5
                }
                messageHolder?.previousDay?.let {
                    onDateChanged(dayIndex, it)
                }
            }
            //下一个时间点
            id.iot_message_date_next -> {
                // The unset state -1 stays -1 here, so onDateChanged receives -1 together with the
                // holder's next day.
                var dayIndex = messageDayIndex
                if (dayIndex != -1) {
                    dayIndex++
                }
                messageHolder?.nextDay?.let {
                    onDateChanged(dayIndex, it)
                }
            }

        }
    }

    /**
     * Runs on the main thread for every BaseEvent. All events are dropped while isInPipMode is
     * true. A new-alarm payload is given to the presenter as a string together with
     * messageCallback; an unread-count change in landscape presses back and then fires
     * messageCallback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent) {
        Logger.error("acme", "event， 消息接受,isInPipMode == $isInPipMode")
        if (isInPipMode) {
            return
        }
        if (event is PayloadEvent<*>) {
            Logger.debug("acme", "even.code == " + event.code)
            when (event.code) {
                "event_message_new_alarm_message" -> presenter.handleNewAlarm(
                    event.payload as String,
                    messageCallback,
                    event.code
                )

                "event_message_unread_change" -> if (configuration != null) {
                    // Both the back press and the callback happen only in landscape; in portrait
                    // or without a stored configuration the event has no effect.
                    if (configuration!!.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        fragmentPlugin.fragment.activity?.onBackPressed()
                        messageCallback?.onCallback()
                    }
                }
            }
        }
    }

    /**
     * Delivered on a background thread, so the task is stored and started on the UI thread. A task
     * is started only when pendingDownload was set by the download button, and the flag is then
     * cleared so later TaskRef events do not start tasks again.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onRecordDownloadStarted(event: TaskRef) {
        fragmentPlugin.fragment.activity?.runOnUiThread {
            downloadTask = event.task
            if (downloadTask != null && pendingDownload) {
                DownloadManager.startTask(downloadTask!!, downloadListener)
                pendingDownload = false
            }
        }
    }

    /**
     * Code 4 shows the no-permission view and pauses playback if it is not already paused; every
     * other code shows the error view.
     */
    override fun onQueryFailed(errorCode: Int) {
        if (errorCode != 4) {
            messageHolder?.showErrorView()
        } else {
            messageHolder?.showNoPermissionView()
            if (!playbackController.isPaused) {
                playbackController.setPaused(true)
            }
        }
    }

    /**
     * Builds the message list holder together with the day picker and filter dialogs, all anchored
     * to parent. The edit panel is created only once, so a second call keeps the first panel and
     * its listener.
     */
    fun createPlaybackView(inflater: LayoutInflater, parent: ViewGroup?): View? {
        messageHolder = MessageBusViewHolder(this, inflater, parent)
        playbackCover = PreMessageDateDialog(fragmentPlugin.fragment.context, parent)
        playbackCover?.setDayChangeListener(this)

        filterDelegate = MessageFilterDelegate(fragmentPlugin.fragment.context, parent)
        filterDelegate?.setListener(this)
        if (messagePopup == null) {
            messagePopup = MessageEditPanel(fragmentPlugin.fragment.requireActivity(), parent)
            messagePopup?.setListener(object : MessageEditPanel.SelectionListener {
                // If the playing message is among the deleted ones, a click on the control bar's
                // back-to-live view is simulated before the list goes to presenter.appendAlarms.
                // The check is skipped when no message is playing.
                override fun onDelete(messageInfos: HashMap<Long, UniAlarmMessageInfo>, select: Boolean) {
                    val messageInfoList: MutableList<UniAlarmMessageInfo> = ArrayList(messageInfos.values)
                    if (playbackController.isPlayingMessage()) {
                        val iterator = messageInfoList.iterator()
                        while (iterator.hasNext()) {
                            val messageInfo: UniMessageInfo = iterator.next()
                            val selected: UniMessageInfo? = alarmMessageInfo
                            if (selected != null && selected.id == messageInfo.id) {
                                val liveView: TextView? = controlHolder?.getRootView()?.findViewById(id.back_to_the_live)
                                fragmentPlugin.onClick(liveView)
                            }
                        }
                    }
                    presenter.appendAlarms(messageInfoList)
                }

                override fun onMark(messageInfos: HashMap<Long, UniAlarmMessageInfo>, select: Boolean) {
                    val messageInfoList: List<UniAlarmMessageInfo> = ArrayList(messageInfos.values)
                    presenter.removeAlarms(messageInfoList)
                }

                // Leaving the edit panel turns selection mode back on and sends a click on the
                // edit icon with tag false, the counterpart of the true tag set in onPlayClick.
                override fun onDismiss() {
                    playbackController.setSelectionMode(true)
                    val editView: ImageView? = messageHolder?.getRootView()?.findViewById(id.icon_edit)
                    editView?.tag = false
                    fragmentPlugin.onClick(editView)
                }
            })
        }

        return messageHolder!!.getRootView()
    }

    fun setOnMessageCallback(callback: MessageCallback?) {
        messageCallback = callback
    }

    fun setCurrentSecond(selectIndex: Int) {
        playSecond = selectIndex
    }

    /**
     * list must not be empty: the filter indicator is on when the first item is not selected.
     */
    override fun onConfirm(list: ArrayList<CommonData<*>>, selectList: ArrayList<CommonData<*>>) {
        messageHolder?.setFilterSelected(!list[0].isSelect)
        presenter.onConfirmSelection(list, selectList)
    }

    /**
     * The cover key is the cached cloud password for the message's device, child id and product
     * id, or the device id when that password is empty or null.
     */
    private fun updateCover(messageInfo: UniAlarmMessageInfo) {
        val deviceId = messageInfo.deviceId
        val cid = messageInfo.childId
        val productId = messageInfo.productId
        val cloudPwd = MediaChannelCache.getCloudPassword(deviceId, cid, productId)
        val thumbnailUrl = getThumbnailUrl(messageInfo)

        val key = if (TextUtils.isEmpty(cloudPwd)) {
            messageInfo.deviceId
        } else {
            cloudPwd
        }
        playbackController.updateCoverInfo(thumbnailUrl, key)
    }

    /**
     * The dialog is created once and reused, and its cancel callback cancels downloadTask when one
     * is known. A dialog that is still showing is dismissed first; if it still reports showing
     * afterwards the method returns without showing it again.
     */
    fun showDownloadDialog() {
        if (downLoadProgressDialog == null) {
            downLoadProgressDialog = DownLoadProgressDialog(object : DownLoadProgressDialog.DownloadActionListener {
                override fun onCancel() {
                    if (downloadTask != null) {
                        ProcessDownloadManager.getInstance(AppContext.getAppContext()).cancelTask(downloadTask!!)
                    }
                    downLoadProgressDialog?.dismiss()
                }

                override fun onDismiss() {
                    downLoadProgressDialog?.dismiss()
                    ToastHelper.show(string.video_toast_check_download_progress)

                }
            })
        }
        if (downLoadProgressDialog?.dialog?.isShowing == true) {
            downLoadProgressDialog?.dismiss()
        }

        if (downLoadProgressDialog?.dialog?.isShowing == true) {
            return
        }

        downLoadProgressDialog?.show(fragmentPlugin.fragment.requireActivity().supportFragmentManager, null)
    }

    /**
     * Called by the presenter with the record found for a message. With a record and a loaded
     * channel, the speed is reset and playback starts at offset 0, after the download observer and
     * cover state are updated. Without a record, a channel whose isDevStateOneOrTwo is true shows
     * its device state and reports play started; otherwise a toast appears when "localVideoRecord"
     * is unsupported and the cover falls back to checkPlaybackState.
     */
    override fun openRecord(recordInfo: RecordInfo?, messageInfo: UniAlarmMessageInfo) {

        mTimerTaskHelper.start()
        alarmMessageInfo = messageInfo

        updateDownloadObserver(recordInfo)
        updateCoverState(recordInfo)
        playbackController.setPaused(false)
        if (recordInfo != null) {
            channel?.let {
                prepareRecordPlayback(recordInfo)
                playbackController.playMessage(messageInfo, recordInfo, it, 0L)
                return
            }
        }

        if (channel != null && channel!!.isDevStateOneOrTwo) {
            playbackController.coverAdapter.updateDevState(0, channel?.devState)
            playbackController.playbackListener?.onPlayStarted()
        } else {
            if (!MediaPlayFuncSupportUtils.supports(channel, "localVideoRecord")) {
                showToastMessage("\u65e0\u6743\u9650")
            }
            // A recordView message runs checkPlaybackState here and again below; any other view
            // action first shows cover 0 and then runs it once.
            if (messageInfo.viewAction == UniAlarmMessageInfo.ViewAction.recordView.name) {
                checkPlaybackState()
            } else {
                playbackController.coverAdapter.showCoverAt(0)
            }
            checkPlaybackState()
        }

    }

    /**
     * Maps whole days between now and calendarDate to a slot: an offset of 0 gives 6 and 6 gives
     * 0. Division truncates, so a date 2 days and 5 hours back gives offset 2 and slot 4. Offsets
     * above 6 or below 0 leave messageDayIndex unchanged.
     */
    fun updateMessageDayIndex() {
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val dayOffset = (date.time - calendarDate.time) / (24 * 3600 * 1000)
        if (dayOffset == 0L) {
            messageDayIndex = 6
        } else if (dayOffset == 1L) {
            messageDayIndex = 5
        } else if (dayOffset == 2L) {
            messageDayIndex = 4
        } else if (dayOffset == 3L) {
            messageDayIndex = 3
        } else if (dayOffset == 4L) {
            messageDayIndex = 2
        } else if (dayOffset == 5L) {
            messageDayIndex = 1
        } else if (dayOffset == 6L) {
            messageDayIndex = 0
        }
    }

    /**
     * Only cloud records with a stored entry are handled. Status 0 or 2 re-queues the entry and
     * reattaches downloadListener, so progress for that download reaches this screen; other
     * statuses and local records are left alone.
     */
    fun updateDownloadObserver(info: RecordInfo?) {
        if (info != null && info.isCloud) {
            Logger.debug("PlayMessagePlugin", "DownLoadObserver:" + info.id)
            val instance = ProcessDownloadManager.getInstance(AppContext.getAppContext())
            val dbRecord = DownloadRecordStore.getInstance().findByRecordId(info.stringId)

            if (dbRecord != null) {
                Logger.debug("PlayMessagePlugin", "isFileDownloaded--: " + instance.isTaskDownloaded(dbRecord))
                val status = dbRecord.status
                if (status == 0 || status == 2) {
                    ProcessDownloadManager.getInstance(AppContext.getAppContext()).enqueue(dbRecord)
                    DownloadManager.startTask(dbRecord, downloadListener)
                }
            }
        }
    }

    fun updateChannelInfo() {
        // channelNo falls back to 0 when no channel is loaded.
        messageHolder?.setChannelInfo(channel?.deviceId, (channel?.channelNo ?: 0).toString(), channel?.productId)
    }

    /**
     * Retrying hides the progress view, refreshes the unread badge and queries the list again with
     * the last known support flag.
     */
    override fun onRetry() {
        messageHolder?.hideProgress()
        UnreadBadgeHelper.getInstance().refresh(Utils.getApp())
        presenter.queryAlarmMessage(messageSupported)
    }

    fun createControlView(inflater: LayoutInflater, parent: ViewGroup?): View? {
        controlHolder = ControlHolder(this, inflater, parent)
        controlHolder?.setProgressListener(progressBarPlaybackListenerImpl)
        return controlHolder!!.getRootView()
    }

    /**
     * The speed is reset to 1 only when the controller is not already playing a message, so a
     * running message keeps its speed.
     */
    fun prepareRecordPlayback(info: RecordInfo) {
        val impl: PlaybackControllerImpl? = if (!playbackController.isPlayingMessage()) playbackController else null
        if (impl != null) {
            impl.playSpeed = 1
            controlHolder?.setSpeed(impl.playSpeed)
        }
    }

    override fun onAlarmSelected(message: UniAlarmMessageInfo, position: Int) {
        presenter.selectAlarm(message, position)
    }

    /**
     * playTime is in seconds while the record start is in milliseconds. For example startTime
     * 500000 and playTime 530 give playSecond (530000 − 500000) / 1000 = 30. Nothing is updated
     * without a record source and a current record.
     */
    private fun updatePlaySecond(playTime: Long) {
        if (playbackController.recordSource != null) {
            val currentRecord = playbackController.currentRecord
            if (currentRecord != null) {
                controlHolder?.updateProgress(playTime, currentRecord.startTime)
                playSecond = ((playTime * 1000 - currentRecord.startTime) / 1000).toInt()
            }
        }
    }

    /**
     * Sets the sound icon from the channel's "MEDIA_DOCUMENT" flag, default false.
     */
    fun refreshDocumentState() {
        if (channel != null) {
            val documentEnabled = MMKVHelper.getInstance("MEDIA_DOCUMENT").getBoolean(MediaDocumentKey.toDocumentKey(channel!!.channelKey), false)
            controlHolder?.setSoundState(documentEnabled)
        }
    }

    override fun showError(errorCode: Int, code: String) {
        messageHolder?.showError(errorCode)
    }

    fun updateTitle(title: String?) {}

    /**
     * Every callback may arrive off the main thread, so it posts to the UI thread, and it only
     * acts when the task's record id equals the current record's id. When the activity is gone
     * nothing runs, and two null ids also count as equal.
     */
    inner class DownloadListener : DownloadEventListener {
        override var task: DownloadTask? = null

        override fun onDownloadDelete() {
            Logger.debug("PlayMessagePlugin", "onDownloadDelete")
            fragmentPlugin.fragment.activity?.runOnUiThread {
                if (task?.recordId == playbackController.currentRecord?.id) {
                    task?.status = 3
                    controlHolder?.showDownloadFailed()
                    downLoadProgressDialog?.dismiss()
                }
            }
        }

        override fun onDownloadFinish() {
            fragmentPlugin.fragment.activity?.runOnUiThread {
                Logger.debug("PlayMessagePlugin", "onDownloadFinish")
                if (task?.recordId == playbackController.currentRecord?.id) {
                    task?.status = 1
                    controlHolder?.showDownloadDone()
                    downLoadProgressDialog?.dismiss()
                    ToastHelper.show(string.video_toast_download_to_file_success)
                }
            }
        }

        override fun onDownloadStart() {
            fragmentPlugin.fragment.activity?.runOnUiThread {
                if (task?.recordId == playbackController.currentRecord?.id) {
                    task?.status = 0
                    Logger.debug("PlayMessagePlugin", "onDownloadStart")
                    controlHolder?.showDownloadProgress()
                }
            }
        }

        override fun onDownloadError(code: Int) {
            fragmentPlugin.fragment.activity?.runOnUiThread {
                if (task?.recordId == playbackController.currentRecord?.id) {
                    Logger.debug("PlayMessagePlugin", "onDownloadError:$code")
                    controlHolder?.showDownloadFailed()
                    if (code == 5001) {
                        // Code 5001 gets a text from ErrorTipHelper, shown only when a context is
                        // available.
                        val errorTip = ErrorTipHelper.getErrorTip(code, fragmentPlugin.fragment.context)
                        val context = fragmentPlugin.fragment.context
                        if (context != null) {
                            Toast.makeText(context, errorTip, Toast.LENGTH_LONG).show()
                        }
                    } else if (code == 14 || code == 15 || code == 11) {
                        // Codes 14, 15 and 11 ask for a password and restart the download with the
                        // entered value. A dialog that is already showing only gets the error hint
                        // and the method returns early, so errorCode is not written in that case.
                        if (fragmentPlugin.fragment.activity != null) {
                            if (playbackController.currentRecord != null) {
                                // An already showing password dialog only gets the error hint
                                if (encryptInputDialog?.dialog?.isShowing == true) {
                                    encryptInputDialog?.showErrorTip(string.device_manager_password_error)
                                    return@runOnUiThread
                                }
                                // The device-password mode of the record's device chooses both the
                                // title and the body text of the dialog.
                                val isDevicePassword = VideoEncryptHelper.isDevicePasswordMode(
                                    playbackController.currentRecord?.did,
                                    playbackController.currentRecord?.cid.toString(),
                                    playbackController.currentRecord?.pid
                                )
                                val titleRes = if (isDevicePassword) {
                                    string.device_manager_device_password
                                } else {
                                    string.device_settings_video_encrypt
                                }
                                val contentRes = if (isDevicePassword) {
                                    string.play_module_dev_rtsp_auth_password_content
                                } else {
                                    string.mobile_common_input_video_password_tip
                                }
                                // Any older dialog is dismissed before a new one is built, so at
                                // most one password dialog is kept in encryptInputDialog.
                                encryptInputDialog?.dismiss()
                                encryptInputDialog = null
                                encryptInputDialog = VideoEncryptInputDialog(object : VideoEncryptInputDialog.OnInputListener {
                                    override fun onInputConfirm(type: Int, password: String?, remember: Boolean) {
                                        // The download restarts with the typed password (the
                                        // remember flag is not read) and the same listener, so
                                        // later errors come back here.
                                        DownloadManager.startDownload(playbackController.currentRecord!!, password, downloadListener)
                                    }

                                    override fun cancel() {
                                        encryptInputDialog?.dismiss()
                                    }
                                }, titleRes, contentRes)
                                encryptInputDialog!!.setCancelableOutside(false)
                                encryptInputDialog!!.setTitleRes(titleRes)
                                encryptInputDialog!!.setContentRes(contentRes)
                                encryptInputDialog!!.showErrorTip(string.device_manager_password_error)
                                encryptInputDialog!!.show(fragmentPlugin.fragment.requireActivity().supportFragmentManager, "")
                            }
                        }
                        task?.errorCode = code
                    }
                }
            }
        }

        override fun onDownloadProgress(finishedSize: Long, totalSize: Long, index: Int) {
            fragmentPlugin.fragment.activity?.runOnUiThread {
                if (task?.recordId == playbackController.currentRecord?.id) {
                    Logger.debug("PlayMessagePlugin", "onDownloadProgress finishedSize = $finishedSize totalSize = $totalSize")
                    // Progress after a password retry means the password worked, so a showing
                    // password dialog is closed.
                    if (encryptInputDialog != null && encryptInputDialog?.dialog?.isShowing == true) {
                        encryptInputDialog?.dismiss()
                    }
                    val status = task?.status
                    // The bar and dialog are updated only while the task status is 0 or 2.
                    if (status == 2 || status == 0) {
                        controlHolder?.showDownloadProgress()
                        downLoadProgressDialog?.updateProgress(FileSizeFormatter.format(totalSize), FileSizeFormatter.format(finishedSize))
                    }
                }
            }
        }

        override fun onDownloadFail(code: Int) {
            fragmentPlugin.fragment.activity?.runOnUiThread {
                if (task?.recordId == playbackController.currentRecord?.id) {
                    task?.status = 3
                    Logger.debug("PlayMessagePlugin", "onDownloadFail")
                    controlHolder?.showDownloadFailed()
                    downLoadProgressDialog?.dismiss()
                    // The same codes that onDownloadError answers with the password dialog get no
                    // failure toast.
                    if (code != 14 && code != 15 && code != 11) {
                        ToastHelper.show(string.video_toast_download_to_file_fail)
                    }
                }
            }
        }
    }

    /**
     * Replay seeks to second 0. Previous and next move messageIndex by one and play that entry; at
     * either end the step is undone, the matching direction is disabled and a toast is shown.
     */
    inner class CoverChangeListener : PlaybackControllerImpl.PlaybackListener {
        override fun onPlayStarted() {
            controlHolder?.setOverlayVisible(false)
        }

        override fun onReplay() {
            progressBarPlaybackListenerImpl.onSeekTo(0)
        }

        override fun onPreviousPlay() {
            messageIndex -= 1
            Logger.debug("PlayMessagePlugin", "MessageCoverChangeListnenerImpl,OnPreviousPlay,currentIndex == $messageIndex")
            // For example at index 0 a previous step gives -1, which is set back to 0 before the
            // toast.
            if (messageIndex <= -1) {
                messageIndex += 1
                playbackController.setHasPrevious(false)
                showToast(string.play_module_videotape_last_video_tip)
                return
            }
            playbackController.setHasPrevious(true)
            playbackController.setHasNext(true)
            playMessageAt(messageIndex)
        }

        override fun onNextPlay() {
            messageIndex += 1
            Logger.debug("PlayMessagePlugin", "MessageCoverChangeListnenerImpl,OnNextPlay,currentIndex == $messageIndex")
            // The upper bound is messageList.size, while playMessageAt reads
            // presenter.alarmMessages at the same index.
            if (messageIndex >= messageList.size) {
                messageIndex -= 1
                playbackController.setHasNext(false)
                showToast(string.play_module_videotape_first_video_tip)
                return
            }
            playbackController.setHasPrevious(true)
            playbackController.setHasNext(true)
            playMessageAt(messageIndex)
        }
    }

    inner class ProgressBarPlaybackListenerImpl {
        /**
         * Only shows a toast while recording; no value is returned and the caller decides what to
         * do next.
         */
        fun checkCanDrag() {
            if (playbackController.isRecording()) {
                ToastHelper.show(string.play_record_no_drag_while_recordings)
            }
        }

        /**
         * Restarts playback of the remembered message at an offset: second is added in
         * milliseconds to the start of the source, or of the current record for LCNetDevSource.
         * For example startTime 500000 and second 15 give 515000. second * 1000 is computed in
         * Int, so second must stay below 2147484. Nothing happens when the record, channel,
         * message or source is missing.
         */
        fun onSeekTo(second: Int) {
            mTimerTaskHelper.start()
            if (playbackController.currentRecord != null && channel != null && alarmMessageInfo != null
                && playbackController.recordSource != null
            ) {
                val source = playbackController.recordSource
                if (source is LCCloudSource) {
                    val time = second * 1000 + source.startTime
                    playbackController.playMessage(alarmMessageInfo!!, playbackController.currentRecord!!, channel!!, time)
                } else if (source is LCFileDevSource) {
                    val time = second * 1000 + source.startTime
                    playbackController.playMessage(alarmMessageInfo!!, playbackController.currentRecord!!, channel!!, time)
                } else if (source is LCTimeDevSource) {
                    val time = source.startTime + second * 1000
                    playbackController.playMessage(alarmMessageInfo!!, playbackController.currentRecord!!, channel!!, time)
                } else if (source is LCNetDevSource) {
                    val info = playbackController.currentRecord!!
                    val time = info.startTime + second * 1000
                    playbackController.playMessage(alarmMessageInfo!!, playbackController.currentRecord!!, channel!!, time)
                }
            }
        }

        /**
         * Pauses the bar timer and stops the player while the user drags; onSeekTo starts the
         * timer and playback again.
         */
        fun onSeekStart() {
            mTimerTaskHelper.pause()
            if (playbackController.currentRecord != null) {
                playbackController.stopPlay()
            }
        }

        /**
         * Moves the progress bar while dragging without playing. The whole second of the target
         * drives both the bar and playSecond, so a fractional start is cut off: startTime 500250
         * and second 10 give time 510250, seconds 510 and a current second of (510000 − 500250) /
         * 1000 = 9.
         */
        fun onSeekProgress(second: Int) {
            val source = playbackController.recordSource
            if (source != null) {
                if (source is LCCloudSource) {
                    val time = source.startTime + second * 1000
                    val seconds = time / 1000
                    controlHolder?.updateProgress(seconds, source.startTime)
                    setCurrentSecond(((seconds * 1000 - source.startTime) / 1000).toInt())
                } else if (source is LCFileDevSource) {
                    val time = source.startTime + second * 1000
                    val seconds = time / 1000
                    controlHolder?.updateProgress(seconds, source.startTime)
                    setCurrentSecond(((seconds * 1000 - source.startTime) / 1000).toInt())
                } else if (source is LCTimeDevSource) {
                    val time = source.startTime + second * 1000
                    val seconds = time / 1000
                    controlHolder?.updateProgress(seconds, source.startTime)
                    setCurrentSecond(((seconds * 1000 - source.startTime) / 1000).toInt())
                } else if (source is LCNetDevSource) {
                    val info = playbackController.currentRecord
                    if (info != null) {
                        val time = info.startTime + second * 1000
                        val seconds = time / 1000
                        controlHolder?.updateProgress(seconds, info.startTime)
                        setCurrentSecond(((seconds * 1000 - info.startTime) / 1000).toInt())
                    }
                }
            }
        }
    }

    /**
     * A tap on the player only matters during message playback: it ends a running bar timer and
     * starts a stopped one.
     */
    inner class PlayerStateListener : PlayerStateListenerBase() {
        override fun onPlayerClick(index: Int) {
            super.onPlayerClick(index)
            if (!playbackController.isPlayingMessage()) {
                return
            }
            val helper = mTimerTaskHelper
            if (helper.isRunning()) {
                helper.finish()
            } else {
                helper.start()
            }
        }
    }

    /**
     * Each callback runs the base class first and, apart from onPlaySuccess, onStreamTypeChanged
     * and the record callbacks, returns early unless the controller is playing a message, so live
     * or other modes keep their own controls.
     */
    inner class VideoViewListener : VideoViewListenerBase() {
        override fun onPlayFailure(index: Int, code: Int, info: String?) {
            super.onPlayFailure(index, code, info)
            Logger.debug(
                "PlayMessagePlugin",
                "onPlayFailure:" + playbackController.isPlayingMessage() + " code:" + code + "  info:" + info
            )
            if (!playbackController.isPlayingMessage()) {
                return
            }
            // Encryption and device-password errors mark cover 0 and show the password prompt: a
            // visible dialog only gets the error hint, otherwise the controller opens a new one.
            // All other codes show a play error on the reporting cover.
            if (PlayErrorChecker.isEncryptError(code) || PlayErrorChecker.isDevicePasswordError(code)) {
                playbackController.coverAdapter.showPasswordError(0, PlayErrorChecker.isDevicePasswordError(code))
                val dialog = VideoEncryptHelper.findShowingDialog(fragmentPlugin.fragment.requireActivity())
                if (dialog != null && dialog.isVisible) {
                    dialog.showErrorTip(string.device_manager_password_error)
                } else {
                    playbackController.showPasswordDialog(0, PlayErrorChecker.isDevicePasswordError(code), code)
                }
            } else {
                playbackController.coverAdapter.showPlayError(index, code)
            }
            controlHolder?.setRecordEnabled(false)
            controlHolder?.setPauseEnabled(false)
            controlHolder?.setStreamControls(false)
            controlHolder?.setPlayEnabled(true)
            controlHolder?.setControlsVisible(false)
        }

        /**
         * Puts the controls into loading state and sets the progress range from the source. Cloud
         * and file sources start at the record start plus offsetTime seconds, a time source at
         * startPlayTime, and a net source takes startPlayTime as it is with the record's range.
         * For example record start 500000 and offsetTime 20 give 520000, shown as 520 on the bar.
         */
        override fun onPlayLoading(index: Int) {
            super.onPlayLoading(index)
            Logger.debug("PlayMessagePlugin", "onPlayLoading:" + playbackController.isPlayingMessage())
            if (playbackController.isPlayingMessage()) {
                Logger.debug("PlayMessagePlugin", "MessageVideoViewListenerImpl onLoading play message")
                controlHolder?.setRecordEnabled(false)
                controlHolder?.setSpeedEnabled(isRecordAllowed(playbackController.currentRecord))
                controlHolder?.setPauseEnabled(false)
                controlHolder?.setStreamControls(false)
                playbackController.coverAdapter.showLoading(index)
                Logger.debug(
                    "PlayMessagePlugin",
                    "MessageVideoViewListenerImpl,iscloud : " + playbackController.currentRecord?.isCloud
                )
                controlHolder?.setPlayEnabled(false)
                controlHolder?.setControlsVisible(false)
                controlHolder?.setReplayVisible(false)
                // The bottom bar is hidden only outside full screen.
                if (!fragmentPlugin.isFullScreen()) {
                    bottomViewHolder?.hide()
                }
                val source = playbackController.recordSource
                if (source != null) {
                    if (source is LCCloudSource) {
                        val info = playbackController.currentRecord
                        if (info != null) {
                            val startTime = info.startTime + source.offsetTime * 1000
                            Logger.debug("PlayMessagePlugin", "LCCloudSource startTime:" + startTime + " it.startTime:" + source.startTime)
                            controlHolder?.setTimeRange(source.startTime, source.endTime)
                            controlHolder?.updateProgress(startTime / 1000, source.startTime)
                            setCurrentSecond(((startTime - source.startTime) / 1000).toInt())
                        }
                    } else if (source is LCFileDevSource) {
                        val info = playbackController.currentRecord
                        if (info != null) {
                            val startTime = info.startTime + source.offsetTime * 1000
                            Logger.debug("PlayMessagePlugin", "LCFileDevSource startTime:" + startTime + " it.startTime:" + source.startTime)
                            controlHolder?.setTimeRange(source.startTime, source.endTime)
                            controlHolder?.updateProgress(startTime / 1000, source.startTime)
                            setCurrentSecond(((startTime - source.startTime) / 1000).toInt())
                        }
                    } else if (source is LCTimeDevSource) {
                        if (playbackController.currentRecord != null) {
                            controlHolder?.setTimeRange(source.startTime, source.endTime)
                            Logger.debug(
                                "PlayMessagePlugin",
                                "LCTimeDevSource startTime:" + source.startPlayTime + " it.startTime:" + source.startTime
                            )
                            controlHolder?.updateProgress(source.startPlayTime / 1000, source.startTime)
                            setCurrentSecond(((source.startPlayTime - source.startTime) / 1000).toInt())
                        }
                    } else if (source is LCNetDevSource) {
                        val info = playbackController.currentRecord
                        if (info != null) {
                            Logger.debug(
                                "PlayMessagePlugin",
                                "LCNetDevSource startTime:" + info.startTime + " it.startTime:" + source.startTime
                            )
                            controlHolder?.setTimeRange(info.startTime, info.endTime)
                            controlHolder?.updateProgress(source.startPlayTime, info.startTime)
                            // Here startPlayTime is multiplied by 1000 before the record start is
                            // subtracted.
                            setCurrentSecond(((source.startPlayTime * 1000 - info.startTime) / 1000).toInt())
                        }
                    }
                }
            }
        }

        override fun onPlayStop(index: Int) {
            super.onPlayStop(index)
            Logger.debug("PlayMessagePlugin", "onPlayStop:" + playbackController.isPlayingMessage())
            if (!playbackController.isPlayingMessage()) {
                return
            }
            controlHolder?.setRecordEnabled(false)
            controlHolder?.setPauseEnabled(false)
            controlHolder?.setStreamControls(false)
            controlHolder?.setPlayState(false)
            controlHolder?.setPlayEnabled(true)
            controlHolder?.setControlsVisible(false)
        }

        /**
         * handlePlaySuccess runs for every mode. For message playback the stored stream handle and
         * port are cleared so later playMessage calls from queryMessageInfo pass 0, and recording
         * and the lower controls become available only at speed 1. The sound opens when the
         * channel's "MEDIA_DOCUMENT" flag is true and closes when it is false or no channel is
         * loaded.
         */
        override fun onPlaySuccess(index: Int) {
            super.onPlaySuccess(index)
            Logger.debug("PlayMessagePlugin", "onPlaySuccess:" + playbackController.isPlayingMessage())
            playbackController.handlePlaySuccess(fragmentPlugin.fragment.activity, index)
            if (!playbackController.isPlayingMessage()) {
                return
            }
            streamHandler = 0L
            playPort = 0L
            controlHolder?.setPlayState(true)
            controlHolder?.setRecordEnabled(playbackController.playSpeed == 1)
            controlHolder?.setPauseEnabled(true)
            controlHolder?.setStreamControls(true)
            controlHolder?.setPlayEnabled(true)
            controlHolder?.setControlsVisible(playbackController.playSpeed == 1)
            val channel = channel
            if (channel != null && MMKVHelper.getInstance("MEDIA_DOCUMENT").getBoolean(MediaDocumentKey.toDocumentKey(channel.channelKey), false)) {
                playbackController.openSound()
            } else {
                playbackController.closeSound()
            }
        }

        override fun onStreamTypeChanged(index: Int, type: Int) {
            super.onStreamTypeChanged(index, type)
            playbackController.coverAdapter.setStreamType(index, type)
        }

        override fun onRecordFail(index: Int) {
            super.onRecordFail(index)
            Logger.debug("PlayMessagePlugin", "onRecordFail:" + playbackController.isPlayingMessage())
            playbackController.coverAdapter.hideRecordTip(index)
            // Recording is enabled again only at speed 1 while the controller reports "PLAYING".
            controlHolder?.setRecordEnabled(playbackController.playSpeed == 1 && playbackController.playState == "PLAYING")
            controlHolder?.setRecording(false)
        }

        override fun onRecordStop(index: Int, coverPath: String, type: Int) {
            super.onRecordStop(index, coverPath, type)
            playbackController.coverAdapter.hideRecordTip(index)
            controlHolder?.setRecordEnabled(playbackController.playSpeed == 1 && playbackController.playState == "PLAYING")
            controlHolder?.setRecording(false)
        }

        override fun onRecordStart(index: Int) {
            super.onRecordStart(index)
            playbackController.coverAdapter.showRecordTip(index)
            controlHolder?.setRecording(true)
        }

        override fun onSoundChanged(index: Int, isOpen: Boolean) {
            super.onSoundChanged(index, isOpen)
            Logger.debug("PlayMessagePlugin", "onSoundChanged:" + playbackController.isPlayingMessage())
            if (playbackController.isPlayingMessage()) {
                controlHolder?.setSoundState(isOpen)
            }
        }

        /**
         * At the end of a message the source is rewound so the next play starts at its beginning:
         * cloud and file sources get offsetTime = (source start − record start) / 1000, time and
         * net sources get startPlayTime back, and the bar is moved to the end. For example source
         * start 520000 and record start 500000 give offsetTime 20, which onPlayLoading turns back
         * into 520000. Cloud and file sources need a current record at this point.
         */
        override fun onPlayFinished(index: Int) {
            super.onPlayFinished(index)
            Logger.debug("PlayMessagePlugin", "onComPlayFinished:" + playbackController.isPlayingMessage())
            if (playbackController.isPlayingMessage()) {
                val source = playbackController.recordSource
                if (source != null) {
                    if (source is LCCloudSource) {
                        val info = playbackController.currentRecord!!
                        source.offsetTime = ((source.startTime - info.startTime) / 1000).toInt()
                        source.setSpeed(playbackController.playSpeed)
                        playbackController.currentRecord?.let {
                            updatePlaySecond(it.endTime / 1000)
                        }
                    } else if (source is LCFileDevSource) {
                        val info = playbackController.currentRecord!!
                        source.offsetTime = ((source.startTime - info.startTime) / 1000).toInt()
                        source.setSpeed(playbackController.playSpeed)
                        playbackController.currentRecord?.let {
                            updatePlaySecond(it.endTime / 1000)
                        }
                    } else if (source is LCTimeDevSource) {
                        source.startPlayTime = source.startTime
                        source.setSpeed(playbackController.playSpeed)
                        updatePlaySecond(source.endTime / 1000)
                    } else if (source is LCNetDevSource) {
                        source.setSpeed(playbackController.playSpeed)
                        val info = playbackController.currentRecord
                        if (info != null) {
                            source.startPlayTime = info.startTime
                            updatePlaySecond(info.endTime / 1000)
                        }
                    }
                }
                playbackController.coverAdapter.setLoadingState(0)
                playbackController.coverAdapter.setCoverSelected(0, true)
                controlHolder?.setRecordEnabled(false)
                controlHolder?.setPauseEnabled(false)
                controlHolder?.setStreamControls(false)
                controlHolder?.setPlayState(false)
                controlHolder?.setControlsVisible(false)
            }
        }

        override fun onPlayPause(index: Int) {
            super.onPlayPause(index)
            Logger.debug("PlayMessagePlugin", "onComPlayPause:" + playbackController.isPlayingMessage())
            if (!playbackController.isPlayingMessage()) {
                return
            }
            controlHolder?.setPlayState(false)
            controlHolder?.setRecordEnabled(false)
            controlHolder?.setPauseEnabled(false)
            controlHolder?.setControlsVisible(false)
            controlHolder?.setStreamControls(false)
            playbackController.coverAdapter.showPauseState(index)
        }

        override fun onPlayTime(index: Int, time: Long) {
            super.onPlayTime(index, time)
            if (playbackController.isPlayingMessage()) {
                playTime = time
                updatePlaySecond(time)
            }
        }

        /**
         * The new speed is stored on the controller, and recording and the lower controls stay
         * available only at speed 1 while playing.
         */
        override fun onSpeedChanged(index: Int, oldSpeed: Int, speed: Int) {
            super.onSpeedChanged(index, oldSpeed, speed)
            Logger.debug("PlayMessagePlugin", "onComPlayFinished:" + playbackController.isPlayingMessage())
            if (playbackController.isPlayingMessage()) {
                playbackController.playSpeed = speed
                controlHolder?.setRecordEnabled(speed == 1 && playbackController.playState == "PLAYING")
                controlHolder?.setControlsVisible(speed == 1 && playbackController.playState == "PLAYING")
                controlHolder?.setSpeed(speed)
            }
        }
    }

    /**
     * Fired after a new-alarm payload is handled and when the unread count changes in landscape;
     * set through setOnMessageCallback.
     */
    interface MessageCallback {
        fun onCallback()
    }
}
