/*
 * Drives the alarm-message playback screen: it keeps a selected channel and day, asks
 * PlayMessagePresenter for that day's alarm messages, and when one is picked asks the presenter
 * for its recording and hands it to PlaybackControllerImpl to play. Presenter results come back
 * through the AlarmQueryView and AlarmMessageListener methods, which update four view holders
 * built by the create*View methods. Player callbacks reach VideoPlaybackListener and
 * ControlPlaybackListener, and most of them act only while the controller reports that a message
 * is playing. Cloud recordings can be downloaded through DownloadManager, with DownloadListener
 * updating the download button and dialog. onViewStateRestored must run before restoreFromBundle,
 * because restoreFromBundle relies on the channel it sets.
 */
package com.callevex.module.fragment.playback.plugin.sub_plugin

import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.account.AccountManager
import app.event.PayloadEvent
import app.event.base.BaseEvent
import app.util.RepeatingTimer
import app.fileutil.CryptoUtils
import app.fileutil.Logger
import app.fileutil.PreferencesHelper
import app.download.ProcessDownloadManager
import app.download.data.DownloadRecordStore
import download.task.DownloadTask
import app.download.task.TaskRef
import app.download.listener.DownloadEventListener
import download.store.DownloadManager
import app.handler2.ErrorMessages
import app.cache.MediaChannelCache
import app.cache.MmkvKeys
import app.config.ServerConfigProvider
import app.decode.CloudKeyResolver
import app.decode.ErrorCodeMapper
import app.message.data.PlaybackEvent
import app.media.playback.event.PlaybackStateEvent
import app.request.PlaybackRequest
import com.callevex.module.fragment.playback.plugin.PlaybackPlugin
import app.message.edit.MessageEditPanel
import app.message.edit.PreMessageDateDialog
import app.media.FileSizeFormatter
import app.media.VideoEncryptHelper
import app.context.AppContext
import app.util2.JsonUtils
import app.platform.player.VideoPlaybackBase
import app.platform.player.control.ControlPlaybackBase
import app.ui.util.SafeConfig
import app.playback.alarm.AlarmMessageListener
import app.playback.alarm.AlarmQueryView
import app.playback.title.OpenCloudViewHolder
import app.playback.title.PlaybackMessageTitleHolder
import app.playback.title.PlaybackOperViewHolder
import play.alarm.message.AlarmMessageHelper
import com.blankj.utilcode.util.Utils
import com.common.view.R as CommonR
import com.google.gson.Gson
import com.tellaza.pad.base.BasePlayPlugin
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.db.utils.MMKVHelper
import com.tellaza.pad.entity.LiveErrorInfo
import com.tellaza.pad.entity.RecordInfo
import com.tellaza.pad.playback.bean.CommonData
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo
import com.tellaza.pad.playback.ui.MessageFilterDelegate
import com.tellaza.pad.playback.ui.PlaybackVerticalProgressBar
import com.tellaza.pad.playback.ui.PreMessageDateView
import com.tellaza.pad.ui.DownLoadProgressDialog
import com.tellaza.pad.ui.VideoEncryptInputDialog
import com.tellaza.pad.utils.MediaPlayFuncSupportUtils
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.stl.exception.BusinessException
import com.callevex.module.R
import com.callevex.module.fragment.playback.plugin.controller.PlaybackControllerImpl
import com.callevex.module.fragment.playback.plugin.sub_plugin.sub_holder.MessageBusViewHolder
import com.callevex.module.fragment.playback.plugin.sub_plugin.sub_presenter.PlayMessagePresenter
import java.util.Calendar
import java.util.Date
import java.util.Observable
import java.util.Observer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Child plugin of parentPlugin that shares the parent's fragment and a PlaybackControllerImpl, and
 * serves as the click listener, presenter view, list listener, day-change listener and
 * filter-confirm listener. Clicks it does not handle itself are forwarded to parentPlugin.onClick.
 * Every holder field stays null until the matching create*View method runs, so calls made before
 * then pass through ?. and do nothing.
 */
class PlayMessagePlugin(
    private val parentPlugin: BasePlayPlugin<*, *>,
    private val playbackControl: PlaybackControllerImpl
) :
    BasePlayPlugin<AlarmQueryView, PlayMessagePresenter>(parentPlugin.fragment),
    View.OnClickListener,
    AlarmQueryView,
    AlarmMessageListener,
    PreMessageDateView.DayChangeListener,
    MessageFilterDelegate.OnConfirmListener {

    companion object {
        /**
         * Builds a per-device, per-channel preferences key by joining the prefix, did and cid with
         * underscores. For example, did "d1" and cid "0" give "IS_OPEN_SOUND_d1_0".
         * restoreFromBundle writes the sound flag under this key.
         */
        fun getSoundKey(did: String, cid: String): String {
            return "IS_OPEN_SOUND" + "_" + did + "_" + cid
        }

        /**
         * A multi-channel channel is titled by its channel name, and any other channel by its
         * device name. A null channel, or a null device name, gives an empty title.
         */
        fun getTitle(channel: LCMediaChannel?): String {
            return if (channel != null && channel.isMultiChannel) {
                channel.channelName
            } else (if (channel != null) channel.deviceName ?: "" else "")
        }
    }

    /**
     * Password prompt that DownloadListener shows when a download fails with a password-type code.
     * It is replaced each time the prompt is shown again, dismissed once download progress
     * arrives, and released in onDestroy.
     */
    private var passwordDialog: VideoEncryptInputDialog? = null
    private var closeListener: MessageCloseListener? = null
    /**
     * Position of the playing message in messageList. onAlarmItemSelected sets it,
     * onAlarmListLoaded reads it back from the holder's selection, and the cover's previous and
     * next buttons move it by one, within 0 to size - 1.
     */
    private var currentIndex = 0
    /**
     *  消息筛选代理，可以对类型进行点选
     */
    private var filterDelegate: MessageFilterDelegate? = null
    /**
     *  按日期标记有消息的UI，弹出日期筛选UI
     */
    private var datePopup: PreMessageDateDialog? = null
    /**
     * Read in onMessageEvent to decide on landscape behaviour. A null value counts as not
     * landscape.
     */
    private var configuration: Configuration? = null
    /**
     * Message type filter from the page bundle. Any value other than "ALL" preselects that type
     * and makes restoreFromBundle mark the filter button as active.
     */
    private var messageType: String = "ALL"
    /**
     * While true, onMessageEvent drops every bus event.
     */
    private var inPipMode = false
    /**
     * Playback offset in whole seconds from the recording source's start time. It is kept in step
     * with the seek bar by seekToTime, onPlayLoading and the drag callbacks.
     */
    private var seekProgress = 0
    /**
     * Set to 2 when a countdown is started from onStreamInfo, and back to 0 when the countdown
     * ends or is cancelled. The pop_comment_part2 button acts only while it is 2.
     */
    private var countdownState = 0
    private var countDownTimer: CountDownTimer? = null
    private var playerHolder: PlaybackMessageTitleHolder? = null
    private var popupHolder: OpenCloudViewHolder? = null
    private var messageHolder: MessageBusViewHolder? = null
    private var controlHolder: PlaybackOperViewHolder? = null

    /**
     *  当前选中的LCMediaChannel
     */
    private var channel: LCMediaChannel? = null
    /**
     *  下载任务开始后是否继续下载
     */
    private var downloadPending: Boolean = false

    private var currentMessage: UniAlarmMessageInfo? = null

    private var filterPopup: MessageEditPanel? = null
    private var cloudSupported = false
    /**
     * Stream handle and play port read from the bundle and passed to the first playMessage call.
     * onPlaySuccess resets both to 0 once a message plays, so later plays do not reuse them.
     */
    private var streamHandle: Long = 0
    private var playPort: Long = 0
    /**
     * Last frame time reported by onPlayTime while a message plays.
     */
    private var playPosition: Long = 0
    private var downloadDialog: DownLoadProgressDialog? = null
    private var downloadFile: DownloadTask? = null
    /**
     * Both listeners are created once per plugin and reused, so the same instance is attached to
     * every download and registered with the controller.
     */
    private val coverChangeListener: CoverChangeListener = CoverChangeListener()
    private val downloadListener: DownloadListener = DownloadListener()
    /**
     * Index of the selected day in the week strip: -1 means none chosen yet, and updateDayIndex
     * maps today to 6 and six days back to 0. The previous and next date buttons step it.
     */
    private var dayIndex = -1
    /**
     * Day whose messages are queried. It starts as now and is replaced by restoreFromBundle or
     * onDateSelected, and every change is passed on through presenter.setQueryDate.
     */
    private var calendarDate: Date = Date()
    private var mediaType = "LC_MEDIA_TYPE_MESSAGE"
    /**
     * Messages last shown by the list. It is replaced by onAlarmListLoaded and
     * onAlarmItemSelected, and bounds the next button in CoverChangeListener.
     */
    private var messageList: List<UniAlarmMessageInfo> = ArrayList()
    /**
     * Created lazily so that it can reach the plugin's holders and timer when the control view
     * first registers it.
     */
    val progressListener: ProgressBarListener by lazy { ProgressBarListener() }
    /**
     * 控制栏的定时显示与隐藏
     */
    private val timerHelper: RepeatingTimer by lazy {
        // onStart shows the title, control and popup bars together, and onFinish hides the same
        // three. The timer is started by controller PlaybackRequest notifications, window taps and
        // seek-bar drags.
        RepeatingTimer(3000, object : RepeatingTimer.TimerListener {
            override fun onStart() {
                playerHolder?.setVisible(true)
                controlHolder?.setVisible(true)
                popupHolder?.setVisible(true)
            }

            override fun onFinish() {
                playerHolder?.setVisible(false)
                controlHolder?.setVisible(false)
                popupHolder?.setVisible(false)
            }

        }, 0)
    }
    /**
     * Single player listener instance. It is registered with the controller here, and also called
     * directly by playMessage and onAlarmItemSelected to show the loading state before a record is
     * queried.
     */
    private val playbackListener: VideoPlaybackListener by lazy { VideoPlaybackListener() }

    /**
     *  读取页面参数并注册播放监听
     */
    override fun onViewStateRestored( bundle: Bundle? , saveBundle: Bundle? ) {
        // Attaches the presenter and registers on the EventBus only once, then reads paging
        // parameters from saveBundle, so that onMessageEvent and onRecordDownloadStarted can start
        // receiving. Any missing bundle key falls back to its default.
        super.onViewStateRestored(bundle, saveBundle)

        presenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        saveBundle?.let { it ->
            mediaType = it.getString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")
            messageType = it.getString("MESSAGE_TYPE","ALL")
            // Handle and port are read only when the handle key is present; otherwise both stay at
            // 0.
            if (it.containsKey("STREAM_HANDLER")) {
                streamHandle = it.getLong("STREAM_HANDLER")
                playPort = it.getLong("PLAY_PORT")
            }
            // A single CHANNEL_UUID wins. Otherwise the first entry of CHANNEL_UUID_ARRAY is used,
            // and a null first entry leaves the channel unset.
            val channelUuid = it.getString("CHANNEL_UUID")
            if (channelUuid != null) {
                setChannel(channelUuid)
            } else {
                val channelUuidList = it.getStringArrayList("CHANNEL_UUID_ARRAY")
                if (channelUuidList != null) {
                    channelUuidList[0]?.let { it2 -> setChannel(it2) }
                }
            }
            if (messageType != "ALL") {
                initMessageTypeSelection()
            }
        }
        // The controller is given the play, control and cover listeners and then an observer;
        // everything after this runs on notifications pushed by the controller.
        this.playbackControl.setPlayListener(playbackListener)
        this.playbackControl.setControlListener(ControlPlaybackListener())
        this.playbackControl.setCoverChangeListener(coverChangeListener)
        this.playbackControl.addObserver( object : Observer {
            override fun update(observable: Observable?, data: Any?) {
                if (observable is PlaybackControllerImpl) {
                    // A PlaybackStateEvent re-queries the record of the current message after
                    // clearing the controller's playing message. A PlaybackRequest restarts the
                    // control-bar timer, and a PlaybackEvent is replayed as a play success for its
                    // window index. Any other payload, or any other observable, is ignored.
                    if (data is PlaybackStateEvent) {
                        val message = currentMessage
                        if (message != null) {
                            playbackControl.setPlayingMessage(null)
                            presenter.queryRecord(message)
                        }
                    } else {
                        if (data is PlaybackRequest) {
                            timerHelper.start()
                        } else {
                            if (data is PlaybackEvent) {
                                playbackListener.onPlaySuccess(data.index)
                            }
                        }
                    }
                }
            }
        } )
    }

    /**
     * Runs on the main thread for every BaseEvent posted to the default bus. Only a PayloadEvent
     * with one of the two codes below has an effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(baseEven: BaseEvent) {
        Logger.info("acme", "event， 消息接受,isInPipMode == $inPipMode")
        if (inPipMode) {
            return
        }
        when (baseEven) {
            is PayloadEvent -> {
                val messageEvent = baseEven
                Logger.debug("acme", "even.code == ${messageEvent.code}")
                when (messageEvent.code) {
                    "event_message_new_alarm_message" ->
                        presenter.handleNewMessage(messageEvent.payload as String, closeListener, messageEvent.code)
                    "event_message_unread_change" -> {
                        // The page only leaves and notifies closeListener when in landscape.
                        if (configuration != null && configuration!!.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            parentPlugin.fragment.activity?.onBackPressed()
                            closeListener?.onClose()
                        }
                    }
                }
            }
        }
    }

    /**
     * TaskRef events are delivered on a background thread, so the work is moved to the UI thread.
     * The listener is attached only while downloadPending is set by onDownloadClick, and clearing
     * the flag keeps later TaskRef events from attaching it again.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onRecordDownloadStarted(event: TaskRef) {
        parentPlugin.fragment.activity?.runOnUiThread {
            // downloadFile is replaced on every event, even when no listener is attached, so the
            // dialog's cancel action targets the latest task.
            downloadFile = event.task
            if (downloadFile != null && downloadPending) {
                DownloadManager.attachListener(downloadFile!!, downloadListener)
                downloadPending = false
            }
        }
    }

    override fun createPresenter(): PlayMessagePresenter {
        return PlayMessagePresenter()
    }

    /**
     * 按uuid切换当前通道
     */
    fun setChannel(uuid: String, play: Boolean = false) {
        // A uuid missing from the cache sets channel to null and skips the query date. With play
        // set, playMessage also starts the message list query.
        val mediaChannel = MediaChannelCache.getChannel(uuid)
        channel = mediaChannel
        if (mediaChannel != null) {
            presenter.setQueryDate(mediaChannel, calendarDate)
            if (play) {
                playMessage()
            }
        }
    }
    /**
     * 初始化选中的消息类型筛选项
     */
    fun initMessageTypeSelection() {
        // Clears the presenter's selected types and puts in only messageType. In the type list it
        // marks the matching entry selected and unselects the "allAlarm" entry, while other
        // entries keep their flags.
        presenter.getSelectedTypes()?.clear()
        presenter.getSelectedTypes()?.add(messageType)
        for (commonData in presenter.getMessageTypes()) {
            if (messageType == commonData?.key) {
                commonData?.isSelect = true
            }
            if ("allAlarm" == commonData?.key) {
                commonData?.isSelect = false
            }
        }
    }
    /**
     * Bundle 收参数的具体逻辑
     */
    fun restoreFromBundle(bundle: Bundle?){
        // Everything runs only for a non-null bundle. The message, its date, the sound flag and
        // the record come from the bundle, and channel must already be set by onViewStateRestored
        // for the query date and sound key to apply.
        if (bundle != null) {
            val stringExtra = bundle.getString("MESSAGE_INFO")
            // A null or missing MESSAGE_INFO string leaves message null; calendarDate then comes
            // from IS_PLAY_MORE_DATE, or from now when that key is absent.
            val message = Gson().fromJson(stringExtra, UniAlarmMessageInfo::class.java)
            Logger.debug("PlayMessagePlugin", "message.time == ${message?.time.toString()}")
            val today = bundle.getLong("IS_PLAY_MORE_DATE", Date().time)
            val AllData = Date(today)
            Logger.debug("PlayMessagePlugin", "AllData.time == ${AllData.time}")
            calendarDate = if (message != null) Date(message.time) else AllData
            Logger.debug("PlayMessagePlugin", "calendarDate.time == ${calendarDate.time}")
            // A non-zero "time" value overrides the day taken from the message or the date key.
            val time = bundle.getLong("time", 0L)
            if (time != 0L) {
                calendarDate.time = time
            }
            val calendar = Calendar.getInstance()
            calendar.time = calendarDate
            val instance = Calendar.getInstance()
            instance.time = Date()
            // The day of calendarDate is kept and its hour, minute and second are replaced with the
            // current ones. Milliseconds stay as they were on calendarDate.
            // For example, a message from day D opened at 09:25:10 gives day D at 09:25:10.
            calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE], instance[Calendar.HOUR_OF_DAY], instance[Calendar.MINUTE]] = instance[Calendar.SECOND]
            calendarDate = calendar.time
            Logger.debug("PlayMessagePlugin", "initDate calendarDate.time == ${calendarDate.time}")
            channel?.let { it2 ->
                presenter.setQueryDate(it2, calendarDate)
            }
            val recordInfo = bundle.getSerializable("MediaPlayBackRecordItem") as RecordInfo?
            if (!playbackControl.isSoundOpen()) {
                val s1 = channel?.let { getSoundKey(it.deviceId, it.channelNo.toString()) } ?: ""
                val isOpen = bundle.getBoolean("PLAY_SOUND_STATE", false)
                if (isOpen) {
                    PreferencesHelper.getInstance(AppContext.getAppContext()).putBoolean(s1, true)
                } else {
                    PreferencesHelper.getInstance(AppContext.getAppContext()).putBoolean(s1,
                        PreferencesHelper.getInstance(AppContext.getAppContext()).getBoolean(s1, false))
                }
            }
            // With no record in the bundle, the presenter gets the media type and message. With a
            // record, playMessage below starts it directly.
            if (recordInfo == null) {
                presenter.setPlayMessage(mediaType, message)
            }
            // A type filter from the bundle also marks the filter button active. Both branches
            // then compute the day index and refresh the date label before the message is played,
            // with refresh set to true.
            if (messageType != "ALL") {
                updateDayIndex()
                channel?.let { it2 -> presenter.setQueryDate(it2, calendarDate) }
                messageHolder?.setFilterSelected(true)
            }
            updateDayIndex()
            messageHolder?.updateDateLabel(false, calendarDate)
            playMessage(message, recordInfo, true)
        }
    }
    /**
     * Returns true, consuming the back press, only when the edit panel is open; it closes the
     * panel. Otherwise the back press is left to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (filterPopup != null && filterPopup!!.isShowing()) {
            filterPopup?.dismiss()
            return true
        }
        return false
    }

    /**
     * 点击事件
     */
    override fun onClick(view: View?) {
        // A null view is ignored. Back, play/pause and sound are handled here and return at once;
        // the ids listed below go to onOtherClick, and any other id does nothing.
        val id = view?.id ?: return
        when (id) {
            R.id.iv_back -> {
                parentPlugin.fragment.activity?.onBackPressed()
                return
            }
            R.id.iv_playback -> {
                playbackControl.togglePlay()
                return
            }
            R.id.iv_sound -> {
                togglePlaybackDocument()
                return
            }
        }
        if (R.id.iv_record == id
            || R.id.back_to_the_live == id
            || R.id.icon_edit == id
            || R.id.iv_speed == id
            || R.id.iv_download == id
            || R.id.iv_pic == id
            || R.id.iot_message_date_pre == id
            || R.id.iot_message_date_next == id
            || R.id.pop_comment_part2 == id
            || R.id.pop_cancel == id
        ) {
            onOtherClick(id, view)
        }
    }
    /**
     * Handles the remaining buttons. Snapshot and record need the storage permission; without it a
     * permission request is sent to parentPlugin with a callback stub and nothing else happens on
     * this tap.
     */
    private fun onOtherClick(id: Int, view: View?) {
        when (id) {
            R.id.iv_pic -> {
                if (parentPlugin.permissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE") == true) {
                    // isLocal decides whether the snapshot or record is made for a local channel.
                    playbackControl.snapshot(MediaPlayFuncSupportUtils.isLocal(channel))
                } else {
                    parentPlugin.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", MessageActionStub())
                }
            }
            R.id.iv_record -> {
                if (parentPlugin.permissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE") == true) {
                    playbackControl.toggleRecord(MediaPlayFuncSupportUtils.isLocal(channel))
                } else {
                    parentPlugin.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", MessageCancelStub())
                }
            }
            R.id.back_to_the_live -> {
                // The list selection is cleared before parentPlugin handles the return to live, so
                // no message stays highlighted.
                messageHolder?.getAdapter()?.clearSelection()
                parentPlugin.onClick(view)
            }
            R.id.icon_edit -> onMessageDetailClick(view)
            R.id.iv_speed -> parentPlugin.onClick(view)
            R.id.iv_download -> onDownloadClick()
            // When no day is chosen yet (-1), previous jumps to index 5, the entry before today's
            // 6. Otherwise it steps back by one. The date itself comes from the holder, and a null
            // date skips onDateSelected.
            R.id.iot_message_date_pre -> {
                if (dayIndex != -1) {
                    dayIndex--
                } else {
                    dayIndex = 5
                }
                messageHolder?.getPreviousDate()?.let { it -> onDateSelected(dayIndex, it) }
            }
            R.id.iot_message_date_next -> {
                // Next steps the index only when a day is already chosen; from -1 it stays -1 and
                // only the date moves.
                if (dayIndex != -1) {
                    dayIndex++
                }
                messageHolder?.getNextDate()?.let { it -> onDateSelected(dayIndex, it) }
            }
            // Acts only while a countdown started by onStreamInfo is active (state 2). It cancels
            // the countdown and resumes playback.
            R.id.pop_comment_part2 -> if (countdownState == 2) {
                cancelCountdown()
                playbackControl.continuePlay()
            }
            // Hides the comment layout and resets the state, but leaves any countdown timer
            // running.
            R.id.pop_cancel -> {
                popupHolder?.setCommentLayoutVisible(false)
                countdownState = 0
            }
        }
    }
    /**
     * Starts or resumes the download of the controller's current record. Without storage
     * permission it only requests it; without a current record it does nothing.
     */
    private fun onDownloadClick() {
        val hasPermission =
            parentPlugin.permissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")
        if (hasPermission) {
            val mediaPlayBackRecordItem = playbackControl.recordInfo
            if (mediaPlayBackRecordItem != null) {
                val lcDownloadRecord =
                    DownloadRecordStore.getInstance()
                        .findByRecordId(mediaPlayBackRecordItem.stringId)
                // With no stored download record, a new download starts and downloadPending lets
                // onRecordDownloadStarted attach the listener to the task it reports. The session
                // key is resolved from the record and the channel's device password, encrypted
                // with the server secret key and the record's device id, along with the channel's
                // TCM support flag.
                if (lcDownloadRecord == null) {
                    downloadPending = true
                    val sessionKey = CloudKeyResolver.INSTANCE.getDecryptPassword(mediaPlayBackRecordItem,
                        CryptoUtils.encrypt(
                            ServerConfigProvider.getInstance().getSecretKey(),
                            channel?.mediaConfig?.devicePassword ?: ""
                            , mediaPlayBackRecordItem.did), channel?.mediaConfig?.isSupportTCM() ?: false)
                    DownloadManager.startDownload(mediaPlayBackRecordItem, sessionKey,
                        downloadListener )
                } else {
                    // An existing record is restarted through the process-wide downloader after
                    // resetting DownloadManager, and the listener is attached directly.
                    DownloadManager.reset()
                    ProcessDownloadManager.getInstance(AppContext.getAppContext()).addAndStart(lcDownloadRecord)
                    DownloadManager.attachListener(lcDownloadRecord, downloadListener)
                }
                showDownloadDialog()
            }
        } else {
            parentPlugin.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", MessageHandlerStub())
        }
    }
    /**
     * 展示下载框
     */
    fun showDownloadDialog() {
        // The dialog is created once and then reused. Cancel stops the last known task and closes
        // the dialog; dismiss closes it and shows the "check download progress" message.
        if (downloadDialog == null) {
            downloadDialog = DownLoadProgressDialog(object : DownLoadProgressDialog.DownloadActionListener {
                override fun onCancel() {
                    if (downloadFile != null) {
                        ProcessDownloadManager.getInstance(AppContext.getAppContext()).cancel(downloadFile!!)
                    }
                    if (downloadDialog != null) {
                        downloadDialog!!.dismiss()
                    }
                }

                override fun onDismiss() {
                    if (downloadDialog != null) {
                        downloadDialog!!.dismiss()
                    }
                    SafeConfig.setLevelSafe(CommonR.string.video_toast_check_download_progress)
                }
            })
        }
        // A dialog that is already showing is dismissed first. The show step runs only when the
        // dialog is then found not showing.
        if (downloadDialog != null
            && downloadDialog!!.dialog != null
            && downloadDialog!!.dialog!!.isShowing
        ) {
            downloadDialog!!.dismiss()
        }
        if (downloadDialog == null
            || downloadDialog!!.dialog == null
            || !downloadDialog!!.dialog!!.isShowing
        ) {
            if (downloadDialog != null) {
                downloadDialog!!.show(parentPlugin.fragment.requireActivity().supportFragmentManager, null)
            }
        }
    }
    /**
     * 查看云录像的下载状态，未完成时继续下载
     *
     * @param mediaPlayBackRecordItem
     */
    fun checkDownloadStatus(mediaPlayBackRecordItem: RecordInfo?) {
        // Only cloud records are checked. A stored download with status 0 or 2, the same values
        // that updateControlState shows as downloading, is restarted and the listener attached, so
        // progress keeps reaching the button.
        if (mediaPlayBackRecordItem != null && mediaPlayBackRecordItem.isCloud) {
            Logger.debug("PlayMessagePlugin", "DownLoadObserver:" + mediaPlayBackRecordItem.id)
            val lcDownloader =
                ProcessDownloadManager.getInstance(AppContext.getAppContext())
            val lcDownloadRecord =
                DownloadRecordStore.getInstance()
                    .findByRecordId(mediaPlayBackRecordItem.stringId)
            if (lcDownloadRecord != null) {
                Logger.debug("PlayMessagePlugin", "isFileDownloaded--: " + lcDownloader.isRunning(lcDownloadRecord))
                if (lcDownloadRecord.status == 0
                    || lcDownloadRecord.status == 2) {
                    ProcessDownloadManager.getInstance(AppContext.getAppContext()).addAndStart(lcDownloadRecord)
                    DownloadManager.attachListener(lcDownloadRecord, downloadListener)
                }
            }
        }
    }
    /**
     * 设置UI界面
     *
     * @param recordInfo
     * @param message
     */
    override fun onRecordAlarmClick(recordInfo: RecordInfo?, message: UniAlarmMessageInfo) {
        // Records the message, then refreshes download status and buttons for the record and
        // clears the no-permission flag before choosing how to play.
        currentMessage = message
        checkDownloadStatus(recordInfo)
        updateControlState(recordInfo)
        playbackControl.setNoPermission(false)
        // With both a record and a channel, the speed is reset and the message plays from offset
        // 0.
        if (recordInfo != null) {
            val mediaChannel = channel
            if (mediaChannel != null) {
                resetSpeed(recordInfo)
                playbackControl.playMessage(message, recordInfo, mediaChannel, 0L)
                return
            }
        }
        // Without a record: a channel in an abnormal state shows that state, hides the controls
        // and falls through to the no-record or open-cloud tip.
        if (channel != null && channel!!.isAbnormalState()) {
            playbackControl.getCoverAdapter().showDeviceState(0, channel?.devState)
            playbackControl.getCoverChangeListener()?.onHideControl()
            playMessageRecord()
        } else {
            // A missing localVideoRecord ability only shows a toast; the branch below still runs.
            if (!MediaPlayFuncSupportUtils.isFuncSupported(channel, "localVideoRecord")) {
                showToastMessage("无权限")
            }
            // A local channel with a message whose view action is not recordView only shows the
            // loading cover; every other case shows the no-record or open-cloud tip.
            if (MediaPlayFuncSupportUtils.isLocal(channel)
                && message.viewAction != UniAlarmMessageInfo.ViewAction.recordView.name
            ) {
                playbackControl.getCoverAdapter().showLoading(0)
            } else {
                playMessageRecord()
            }
        }
    }

    /**
     * 更新控制按钮状态
     *
     * @param recordInfo 当前录像信息
     */
    fun updateControlState(recordInfo: RecordInfo?) {
        // A null record or a cloud record shows the download button; a local record hides it. The
        // icon reflects the stored download only when the channel supports cloud record management
        // and a record is given; otherwise it is reset.
        if (recordInfo == null || recordInfo.isCloud) {
            controlHolder?.setDownloadVisible(true)
            if (recordInfo != null
                && MediaPlayFuncSupportUtils.isFuncSupported(
                    channel,
                    "cloudRecordManage"
                )
            ) {
                if (DownloadManager.isDownloaded(recordInfo)) {
                    controlHolder?.showDownloadSuccess()
                } else {
                    val lcDownloadRecord =
                        DownloadRecordStore.getInstance()
                            .findByRecordId(recordInfo.stringId)
                    if (lcDownloadRecord != null) {
                        // Status 0 or 2 is shown as in progress, and any other stored status as
                        // not downloaded.
                        if (lcDownloadRecord.status == 0 || lcDownloadRecord.status == 2) {
                            controlHolder?.showDownloading()
                        } else {
                            controlHolder?.showDownloadNormal()
                        }
                    } else {
                        controlHolder?.showDownloadNormal()
                    }
                }
            } else {
                controlHolder?.resetDownloadIcon()
            }
        } else {
            controlHolder?.setDownloadVisible(false)
        }
    }
    fun setCloseListener(closeListener: MessageCloseListener?) {
        this.closeListener = closeListener
    }
    /**
     * 云消息,回放
     */
    fun playMessageRecord() {
        // Disables speed and clears the progress bar before deciding which tip to show. A null
        // channel stops here with the bar already reset.
        controlHolder?.setSpeedEnabled(false)
        controlHolder?.resetProgressBar()
        val mUniACChannelInfo = channel ?: return
        // The open-cloud prompt is considered only for a channel that is not shared and supports
        // cloud. For cloud storage state 0 or 3, a storage state other than 1, including null,
        // shows the prompt; state 1 shows the no-record tip. Every other case also ends with the
        // no-record tip.
        if (!mUniACChannelInfo.getShareInfo().isShared() && mUniACChannelInfo.getAbilities().isSupportCloud()) {
            val cloudStorageState = mUniACChannelInfo.getCloudStorage()
            if (cloudStorageState == 0 || cloudStorageState == 3) {
                val storageState = mUniACChannelInfo.getStorageState()
                if (storageState == null || storageState != 1) {
                    popupHolder?.setOpenCloudVisible(true)
                    playbackControl.getCoverAdapter().showOpenCloud(0)
                } else {
                    popupHolder?.setOpenCloudVisible(false)
                    playbackControl.getCoverAdapter().showTip(0, CommonR.string.play_module_media_play_no_record_here, true, true)
                }
                return
            }
        }
        playbackControl.getCoverAdapter().showTip(0, CommonR.string.play_module_media_play_no_record_here, true, true)
    }
    private fun onMessageDetailClick(view: View?) {
        // Does nothing when the presenter holds no messages. The view's tag is set to true here
        // and to false in the edit panel's onDismiss, so the same parent click handler is reached
        // in both states.
        if (presenter.getMessages().isEmpty()) {
            return
        }
        view?.tag = true
        parentPlugin.onClick(view)
        // The panel opens only with a channel, using the channel's device, channel number and
        // product ids for the presenter's message list.
        channel?.let { it ->
            filterPopup?.show(
                presenter.getMessages(),
                it.deviceId,
                it.channelNo.toString(),
                it.productId
            )
        }
    }
    /**
     *  初始化进入的底部和顶部的View交互信息
     */
    fun playMessage(message: UniAlarmMessageInfo? = null, recordInfo: RecordInfo? = null, refresh: Boolean = false) {
        // Everything needs a channel. First it decides whether alarm filtering is supported,
        // starts the message query and passes the permission state to the list holder. Here cloudP
        // is true for a shared channel, and needCloud is true for an unshared one or one with the
        // alarmMsg ability.
        val mediaChannel = channel
        if (mediaChannel != null) {
            cloudSupported = AlarmMessageHelper.Companion().supportsAlarmFilter(mediaChannel)
            presenter.queryAlarmMessages(cloudSupported, refresh)
            val cloudP: Boolean = mediaChannel.getShareInfo().isShared()
            val needCloud =
                !cloudP || MediaPlayFuncSupportUtils.isFuncSupported(
                    mediaChannel,
                    "alarmMsg"
                )
            messageHolder?.applyPermissionState(cloudSupported, cloudP, needCloud, calendarDate)
            currentMessage = message
            // With both a message and a record, playback starts at the record's start time, using
            // the stream handle and port restored from the bundle.
            if (recordInfo != null && message != null) {
                messageHolder?.setSelectedMessageId(message.id)
                playbackControl.notifyEvent(PlaybackRequest("PLAYBACK_MESSAGE_TYPE"))
                playbackControl.playMessage( message, recordInfo, mediaChannel,
                    recordInfo.startTime, streamHandle, playPort )
            } else if (message != null) {
                messageHolder?.setSelectedMessageId(message.id)
                popupHolder?.setOpenCloudVisible(false)
                playbackControl.stopPlay()
                playbackControl.setPreviousEnabled(true)
                playbackControl.setNextEnabled(true)
                playbackControl.notifyEvent(PlaybackRequest("PLAYBACK_MESSAGE_TYPE"))
                playbackListener.onPlayLoading(0)
                bindMessageDevice(message)
                playbackControl.setPlayingMessage(null)
                Logger.debug("PlayMessagePlugin", "queryMessageInfos  , isInPipMode == $inPipMode")
                presenter.queryRecord(message)
            }
        }
    }
    /**
     * 设备标题显示
     */
    fun bindMessageDevice(message: UniAlarmMessageInfo) {
        // The device name comes from the channel cache, keyed by the message's device, child and
        // product ids. A missing channel, or an empty name, falls back to the message's device id.
        val deviceId = message.deviceId
        val childId = message.childId
        val productId = message.productId
        val deviceName = MediaChannelCache.getChannel(MediaChannelCache.buildChannelKey(deviceId, childId, productId))?.deviceName
        val thumbUrl = getThumbnail(message)
        val title = if (TextUtils.isEmpty(deviceName)) {
            message.deviceId
        } else {
            deviceName
        }
        playbackControl.setCoverInfo( thumbUrl, title )
    }
    /**
     * Returns the first picture URL. An empty array falls back to thumbUrl, and a null message or
     * null array gives null.
     */
    fun getThumbnail(message: UniAlarmMessageInfo?): String? {
        if (message != null) {
            val picUrlArray = message.picurlArray
            if (picUrlArray != null) {
                return if (picUrlArray.isEmpty()) message.thumbUrl else picUrlArray[0]
            }
        }
        return null
    }

    /**
     * 重置控制
     * @param index
     */
    fun resetControls(index: Int) {
        // Disables the picture, speed, record and sound buttons together; index is not read.
        controlHolder?.setPicEnabled(false)
        controlHolder?.setSpeedEnabled(false)
        controlHolder?.setRecordEnabled(false)
        controlHolder?.setSoundEnabled(false)
    }
    /**
     * 倒计时相关逻辑
     * @param seconds
     * @param index
     */
    private fun startCountdown(seconds: Long?, index: Int) {
        // A null duration starts nothing. Otherwise the timer runs for seconds * 1000 ms, ticking
        // every second with no action, and calls cancelCountdown when it finishes. For example, 30
        // gives a 30000 ms countdown.
        if (seconds != null) {
            countDownTimer = object : CountDownTimer(seconds * 1000, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    cancelCountdown()
                }
            }
            countDownTimer?.start()
        }

    }
    fun cancelCountdown() {
        // Stops and drops the timer, hides the comment layout and returns the state to 0, so
        // pop_comment_part2 stops acting.
        countDownTimer?.cancel()
        countDownTimer = null
        popupHolder?.setCommentLayoutVisible(false)
        countdownState = 0
    }
    /**
     * 切换声音开关
     */
    fun togglePlaybackDocument() {
        // Reads the channel's flag from the MEDIA_DOCUMENT store and asks the controller for the
        // opposite sound state. The same key decides the sound in onPlaySuccess and the button
        // state in updateDocumentMode. A null channel does nothing.
        val mediaChannel = channel
        if (mediaChannel != null) {
            val soundOpened = MMKVHelper.getInstance("MEDIA_DOCUMENT").getBoolean(MmkvKeys.documentKey(mediaChannel.channelKey), false)
            if (soundOpened) {
                playbackControl.closeSound()
            } else {
                playbackControl.openSound()
            }
        }
    }
    override fun onDestroy() {
        // Unregisters from the bus first, so no event arrives during teardown. Then it stops
        // timers, dialogs, holders and popups and detaches the presenter last.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        countDownTimer?.cancel()
        countDownTimer = null
        passwordDialog?.dismiss()
        passwordDialog = null
        popupHolder?.release()
        controlHolder?.release()
        messageHolder?.release()
        playerHolder?.release()
        timerHelper.stop()
        filterDelegate?.removeFromParent()
        filterDelegate = null
        datePopup?.dismiss()
        datePopup = null
        downloadFile = null
        downloadDialog?.dismiss()
        downloadDialog = null
        filterPopup?.dismiss()
        filterPopup = null
        presenter.detachView()
    }
    override fun showAlarmError(errorCode: Int, code: String) {
        messageHolder?.showError()
    }

    override fun showAlarmLoading() {
        messageHolder?.showLoading()
    }
    override fun hideAlarmLoading() {
        messageHolder?.onLoadComplete()
    }
    override fun appendAlarmList(messages: List<UniAlarmMessageInfo>) {
        filterPopup?.dismiss()
    }
    /**
     * A null list keeps the old one. In both cases currentIndex is read back from the holder's
     * selection, or 0 when there is no holder.
     */
    override fun onAlarmListLoaded(messages: List<UniAlarmMessageInfo>?) {
        if (messages != null) {
            messageHolder?.bindMessages(messages,
                channel?.deviceId ?: "",
                (channel?.channelNo ?: 0).toString(),
                channel?.productId ?: "")
            messageList = messages
        }
        currentIndex = messageHolder?.getSelectedIndex() ?: 0
    }
    override fun onAlarmListRefresh() {
        datePopup?.show(dayIndex)
    }
    override fun updateAlarmItem(item: UniAlarmMessageInfo?, update: Boolean, addNew: Boolean) {
        // The holder returns the updated position, or -1. Only an update that also adds a new item
        // marks messageList at that position as read, so messageList must cover that index.
        val index = messageHolder?.updateItem(item, update, addNew) ?: -1
        if (index != -1 && update && addNew) {
            presenter.readMessages(listOf(messageList[index]), index)
        }
    }
    override fun setAlarmPage(pageCode: Int) {
        // Page code 4 shows the no-permission state and sets the controller flag once; any other
        // code just ends the loading state.
        when (pageCode) {
            4 -> {
                messageHolder?.showNoPermission()
                if (!playbackControl.isNoPermission()) {
                    playbackControl.setNoPermission(true)
                }
            }
            else -> {
                messageHolder?.onLoadComplete()
            }
        }
    }

    override fun onAlarmError() {
        // Ends loading, refreshes the account context with the application and queries the
        // messages again with the same filter support.
        messageHolder?.onLoadComplete()
        AccountManager.getInstance().updateContext(Utils.getApp())
        presenter.queryAlarmMessages(cloudSupported)
    }
    override fun onAlarmLoadMore() {
        messageHolder?.onLoadComplete()
    }
    override fun onAlarmItemDelete(item: UniAlarmMessageInfo, code: Int) {
        presenter.updateMessage(item, code)
    }
    override fun showAlarmCount(count: Int) {
        messageHolder?.showNewMessageTip(count)
    }
    override fun onAlarmEmpty() {
        // The type picker opens only when the presenter has message types; it is titled with the
        // multi-select string.
        if (presenter.getMessageTypes().size <= 0) {
            return
        }
        filterDelegate?.show(
            parentPlugin.fragment.requireContext().getString(CommonR.string.video_title_message_type_multi_select),
            presenter.getMessageTypes()
        )
    }

    fun resetMessageHolder() {
        messageHolder?.clearSelection()
    }
    fun updateMessageHolderChannel() {
        // A missing channel passes null ids and channel number "0" to the holder.
        val deviceId = channel?.deviceId
        val channelNo = (channel?.channelNo ?: 0).toString()
        val productId = channel?.productId

        messageHolder?.setChannelInfo(deviceId, channelNo, productId)
    }
    fun ignoreInput(var1: String) {
    }
    /**
     * 更新声音按钮状态
     */
    fun updateDocumentMode() {
        // The sound button mirrors the same MEDIA_DOCUMENT flag that togglePlaybackDocument reads.
        val mediaChannel = channel
        if (mediaChannel != null) {
            controlHolder?.setSoundSelected( MMKVHelper.getInstance("MEDIA_DOCUMENT").getBoolean( MmkvKeys.documentKey(mediaChannel.channelKey),false ))
        }
    }
    /**
     * 修改消息类型
     */
    override fun onConfirm(newFilterItems: ArrayList<CommonData<*>>, oldFilterItems: ArrayList<CommonData<*>>) {
        // The filter button is marked active unless the first new item is selected; newFilterItems
        // must not be empty. The presenter then gets the new and old selections.
        messageHolder?.setFilterSelected(!newFilterItems[0].isSelect)
        presenter.filterMessages(newFilterItems, oldFilterItems)
    }
    /**
     * 设置当前选择的日期
     * @param dayPosition
     * @param date
     */
    override fun onDateSelected(dayPosition: Int, date: Date) {
        // Does nothing without a channel. Moving to a different day index clears the presenter's
        // cache before the day and date are stored. The label's first flag is false only for
        // position 7, and loading is shown before the new query starts.
        val mediaChannel = channel ?: return
        if (dayIndex != dayPosition) {
            presenter.getMessageCache().clear()
        }
        dayIndex = dayPosition
        calendarDate = date
        messageHolder?.updateDateLabel(dayPosition != 7, date)
        presenter.setQueryDate(mediaChannel, date)
        showAlarmLoading()
        presenter.queryAlarmMessages(cloudSupported)
    }
    fun updateDayIndex() {
        // Counts whole 24-hour periods from calendarDate to now, and maps 0 to 6 periods onto
        // indexes 6 to 0. Any other result, including a future date, leaves dayIndex as it was.
        // For example, a date 30 hours ago gives 108000000 / 86400000 = 1, so index 5.
        val calendar = Calendar.getInstance()
        val dividerDay = (calendar.time.time - calendarDate.time) / 86400000
        if (dividerDay == 0L) {
            dayIndex = 6
        } else if (dividerDay == 1L) {
            dayIndex = 5
        } else if (dividerDay == 2L) {
            dayIndex = 4
        } else if (dividerDay == 3L) {
            dayIndex = 3
        } else if (dividerDay == 4L) {
            dayIndex = 2
        } else if (dividerDay == 5L) {
            dayIndex = 1
        } else if (dividerDay == 6L) {
            dayIndex = 0
        }
    }
    override fun onAlarmQueryStart() {
        // While a record query runs, play and speed are disabled, the download button shows its
        // default state and the cover shows loading.
        controlHolder?.setPlaybackEnabled(false)
        controlHolder?.setSpeedEnabled(false)
        updateControlState(null)
        playbackControl.getCoverAdapter().showLoading(0)
    }
    override fun onAlarmQueryFailed(e: Exception, message: UniAlarmMessageInfo) {
        updateControlState(null)
        when (e) {
            is BusinessException -> {

                val bussiness: BusinessException = e
                // These three codes are treated as "no record": the message goes through
                // onRecordAlarmClick with a null record, which shows the no-record or open-cloud
                // tip.
                if (bussiness.errorCode == 23029 || bussiness.errorCode == 14700 || bussiness.errorCode == 14704) {
                    playbackControl.setPlayingMessage(null)
                    onRecordAlarmClick(null, message)
                } else {
                    // Any other business error keeps the message for a replay, shows the cover
                    // with the replay button and then reports the error by code.
                    currentMessage = message
                    playbackControl.setPlayingMessage(null)
                    playbackControl.getCoverAdapter().showPlayCover(0, false)
                    playbackControl.getCoverAdapter().setReplayVisible(0, true)
                    when (bussiness.errorCode) {
                        // 无权限
                        4 -> {
                            parentPlugin.fragment.context?.let {
                                Toast.makeText( it , CommonR.string.common_no_authority,
                                    Toast.LENGTH_LONG).show()
                            }
                            setAlarmPage(bussiness.errorCode)
                        }
                        //网络不给力
                        12 -> showToastResource(CommonR.string.mobile_common_bec_common_network_unusual)
                        //请求超时
                        11 -> showToastResource(CommonR.string.mobile_common_bec_common_timeout)
                        //此设备当前时段无录像
                        3009 -> playbackControl.getCoverAdapter().showTip(0,
                            CommonR.string.play_module_media_play_no_record_here, true)
                        //被删除的设备
                        3016 -> showToastResource(CommonR.string.mobile_common_bec_device_has_deleted)
                        5 ->
                            showToastResource(CommonR.string.play_module_message_query_video_failed)
                        else -> {
                            showToastResource(CommonR.string.play_module_message_query_video_failed)
                        }
                    }
                }

            }

            else -> {
                // A failure that is not a BusinessException is handled like a business error and
                // shows the network-unusual message.
                currentMessage = message
                playbackControl.setPlayingMessage(null)
                playbackControl.getCoverAdapter().showPlayCover(0, false)
                playbackControl.getCoverAdapter().setReplayVisible(0, true)
                showToastResource(CommonR.string.mobile_common_bec_common_network_unusual)
            }
        }
    }
    fun resetSpeed(fileInfo: RecordInfo) {
        // While a message is playing the speed is kept; otherwise it goes back to 1 and the speed
        // button shows the controller's value.
        if (playbackControl.isPlayingMessage()) {
            return
        }
        playbackControl.setSpeed(1)
        controlHolder?.setSpeedLevel(playbackControl.getSpeed())
    }
    /**
     * Each create*View method builds one holder with this plugin as its listener and returns the
     * holder's root view. The plugin's other methods reach that holder only after the matching
     * method has run.
     */
    fun createPlayerView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // 创建顶部其他控件
        playerHolder = PlaybackMessageTitleHolder(this, inflater, container)
        playerHolder?.setTitle(getTitle(channel))
        return playerHolder!!.rootView
    }
    fun createControlView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // The control bar's seek callbacks are routed to progressListener.
        controlHolder = PlaybackOperViewHolder(this, inflater, container)
        controlHolder?.setCallback(progressListener)
        return controlHolder!!.rootView
    }
    fun createPopupView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        popupHolder = OpenCloudViewHolder(this, inflater, container)
        return popupHolder!!.rootView
    }
    fun createMessageView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // Besides the list holder, it builds the date popup and the type filter with this plugin
        // as their listener. The edit panel is created only once, even if this method runs again.
        messageHolder = MessageBusViewHolder(this, inflater, container )
        datePopup = PreMessageDateDialog(parentPlugin.fragment.context, container)
        datePopup?.setDayChangeListener(this)
        filterDelegate = MessageFilterDelegate(parentPlugin.fragment.context, container)
        filterDelegate?.setListener(this)
        if (filterPopup == null) {
            filterPopup = MessageEditPanel(parentPlugin.fragment.requireActivity(), container)
            filterPopup?.setSelectionListener(object : MessageEditPanel.SelectionListener {
                override fun onDelete(selectedList: HashMap<Long, UniAlarmMessageInfo>, isAll: Boolean) {
                    // When the playing message is among those deleted, a back-to-live click is
                    // sent to parentPlugin through the control bar's button before the presenter
                    // deletes them.
                    val list = ArrayList(selectedList.values)
                    if (playbackControl.isPlayingMessage()) {
                        for (item in list) {
                            val message = currentMessage
                            if (message != null && message.id == item.id) {
                                val view = controlHolder?.rootView?.findViewById<TextView>(R.id.back_to_the_live)
                                parentPlugin.onClick(view)
                            }
                        }
                    }

                    presenter.deleteMessages( list)
                }

                override fun onMark(delList: HashMap<Long, UniAlarmMessageInfo>, isAll: Boolean) {
                    val delItems = ArrayList(delList.values)
                    presenter.markMessagesRead(delItems)
                }

                override fun onDismiss() {
                    // Closing the panel turns the controller's edit mode flag on and sends the
                    // edit button to parentPlugin with its tag false.
                    playbackControl.setEditMode(true)
                    val view = messageHolder?.rootView?.findViewById<ImageView>(R.id.icon_edit)
                    view?.tag = false
                    parentPlugin.onClick(view )
                }
            })
        }
        return messageHolder!!.rootView
    }
    override fun onAlarmDetailClick(info: UniAlarmMessageInfo?) {
        presenter.showAlarmDetail(info)
    }
    /**
     * 底部列表事件
     *
     * @param item
     * @param position
     * @param items
     */
    override fun onAlarmItemSelected(item: UniAlarmMessageInfo, position: Int, items: List<UniAlarmMessageInfo>) {
        // Replaces messageList with the list's items. Playback is stopped only when a different
        // position is picked. The item is marked read, live mode is turned off and the cover shows
        // loading and its title before the record query runs.
        Logger.debug("PlayMessagePlugin", "messageItemClick , position == $position")
        messageList = items
        if (currentIndex != position) {
            playbackControl.stopPlay()
        }
        currentIndex = position
        playbackControl.setPreviousEnabled(true)
        playbackControl.setNextEnabled(true)
        popupHolder?.setOpenCloudVisible(false)
        presenter.readMessages(listOf(item), position)
        playbackControl.setLiveMode(false)
        playbackControl.notifyEvent(PlaybackRequest("PLAYBACK_MESSAGE_TYPE"))
        playbackListener.onPlayLoading(0)
        bindMessageDevice(item)
        //重置当前播放信息
        playbackControl.setPlayingMessage(null)
        presenter.queryRecord( item)
        messageHolder?.selectItem(position)
    }
    /**
     * A null record is not playable and a cloud record always is. A local record is playable only
     * when the channel has the LocalRecordReplayForward ability, and a missing channel counts as
     * lacking it.
     */
    private fun isRecordPlayable(info: RecordInfo?): Boolean {
        var playable = false
        if (info != null) {
            if (!info.isCloud) {
                val supportForward = channel?.getAbilities()?.hasAbility("LocalRecordReplayForward") ?: false
                if (!supportForward) {
                    return playable
                }
            }
            playable = true
        }
        return playable
    }
    /**
     * Download callbacks for the current task, set through onTaskChanged. Each callback moves to
     * the UI thread and acts only when the task's record id matches the controller's current
     * record, so a download of another record leaves the buttons alone. Callbacks set the task's
     * status themselves before updating the icon.
     */
    inner class DownloadListener : DownloadEventListener {
        var downloadTask: DownloadTask? = null
        override fun getTask(): DownloadTask? {
            return downloadTask
        }
        override fun onTaskChanged(task: DownloadTask?) {
            this.downloadTask = task
        }
        override fun onStart() {
            // Sets status 3, resets the button and closes the progress dialog.
            Logger.debug("PlayMessagePlugin", "onDownloadDelete")
            parentPlugin.fragment.activity?.runOnUiThread {
                if (getTask()?.getRecordIdAsLong() == playbackControl.recordInfo?.id) {
                    getTask()?.status = 3
                    controlHolder?.showDownloadNormal()
                    downloadDialog?.dismiss()
                }
            }
        }
        override fun onProgress(finishedSize: Long, totalSize: Long, speed: Int) {
            parentPlugin.fragment.activity?.runOnUiThread {
                if (getTask()?.getRecordIdAsLong() == playbackControl.recordInfo?.id) {
                    Logger.debug("PlayMessagePlugin", "onDownloadProgress finishedSize = $finishedSize totalSize = $totalSize")
                    // A visible password dialog is closed once progress arrives. The size text is
                    // updated only while the status is 2 or 0, with total size first and finished
                    // size second.
                    if (passwordDialog != null && passwordDialog?.dialog?.isShowing == true) {
                        passwordDialog?.dismiss()
                    }
                    val downloadStatus = getTask()?.status
                    if (downloadStatus == 2 || downloadStatus == 0) {
                        controlHolder?.showDownloading()
                        downloadDialog?.setProgressText(FileSizeFormatter.formatSize( totalSize), FileSizeFormatter.formatSize( finishedSize))
                    }
                }
            }
        }
        override fun onPause() {
            parentPlugin.fragment.activity?.runOnUiThread {
                Logger.debug("PlayMessagePlugin", "onDownloadFinish")
                if (getTask()?.getRecordIdAsLong() == playbackControl.recordInfo?.id) {
                    // Sets status 1, shows the downloaded icon and the saved-to-file message.
                    getTask()?.status = 1
                    controlHolder?.showDownloadSuccess()
                    downloadDialog?.dismiss()
                    SafeConfig.setLevelSafe(CommonR.string.video_toast_download_to_file_success)
                }
            }
        }
        override fun onFinish() {
            parentPlugin.fragment.activity?.runOnUiThread {
                if (getTask()?.getRecordIdAsLong() == playbackControl.recordInfo?.id) {
                    // Sets status 0 and shows the in-progress icon.
                    getTask()?.status = 0
                    Logger.debug("PlayMessagePlugin", "onDownloadStart")
                    controlHolder?.showDownloading()
                }
            }
        }
        override fun onFail(errCode: Int) {
            parentPlugin.fragment.activity?.runOnUiThread {
                if (getTask()?.getRecordIdAsLong() == playbackControl.recordInfo?.id) {
                    Logger.debug("PlayMessagePlugin", "onDownloadError:$errCode")
                    controlHolder?.showDownloadNormal()
                    // Code 5001 shows its mapped error text. Codes 11, 14 and 15 ask for a
                    // password: a prompt already on screen shows the error, and otherwise a new
                    // one opens. Each of these three codes is stored on the task.
                    if (errCode == 5001) {
                        val errorTip = ErrorMessages.getErrorString(
                            errCode, parentPlugin.fragment.context
                        )
                        val context = parentPlugin.fragment.context
                        if (context != null) {
                            Toast.makeText(
                                context,
                                errorTip,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else if (errCode == 11 || errCode == 14 || errCode == 15) {
                        if (parentPlugin.fragment.activity != null && playbackControl.recordInfo != null) {
                            if (passwordDialog != null && passwordDialog?.dialog?.isShowing == true) {
                                passwordDialog?.showError(CommonR.string.device_manager_password_error)
                                return@runOnUiThread
                            }
                            showEncryptDialog()
                        }
                        getTask()?.errorCode = errCode
                    }
                }
            }
        }

        private fun showEncryptDialog() {
            // Channels whose record supports TCM encryption get the device-password title and
            // text; the others get the video-encryption ones.
            val isLocalEncrypt = VideoEncryptHelper.INSTANCE.isTcmSupported(playbackControl.recordInfo?.did, playbackControl.recordInfo?.cid.toString(), playbackControl.recordInfo?.pid)
            val passwordText = if (isLocalEncrypt) CommonR.string.device_manager_device_password else CommonR.string.device_settings_video_encrypt
            val contentTip = if (isLocalEncrypt) CommonR.string.play_module_dev_rtsp_auth_password_content else CommonR.string.mobile_common_input_video_password_tip
            // Any earlier prompt is closed and replaced. Confirming restarts the download of the
            // current record with the typed password; cancel only closes the prompt.
            passwordDialog?.dismiss()
            passwordDialog = null
            passwordDialog = VideoEncryptInputDialog(object : VideoEncryptInputDialog.VideoEncryptCallback {
                override fun onConfirm(statusCode: Int, password: String, isEncrypt: Boolean) {
                    if (playbackControl.recordInfo != null) {
                        DownloadManager.startDownload(playbackControl.recordInfo!!, password, downloadListener )
                    }
                }


                override fun cancel() {
                    passwordDialog?.dismiss()
                }
            }, passwordText, contentTip)
            passwordDialog!!.setLongPasswordMode(false)
            passwordDialog!!.setTitle(passwordText)
            passwordDialog!!.setSubtitle(contentTip)
            // The prompt opens already showing the password error, because it is reached only
            // after a password-type failure.
            passwordDialog!!.showError(CommonR.string.device_manager_password_error)
            passwordDialog!!.show(parentPlugin.fragment.requireActivity().supportFragmentManager, "")
        }

        override fun onPositionChanged(errCode: Int) {
            parentPlugin.fragment.activity?.runOnUiThread {
                if (getTask()?.getRecordIdAsLong() == playbackControl.recordInfo?.id) {
                    // Sets status 3 and resets the button. The failure message is left out for 11,
                    // 14 and 15, the codes onFail answers with the password prompt.
                    getTask()?.status = 3
                    Logger.debug("PlayMessagePlugin", "onDownloadFail")
                    controlHolder?.showDownloadNormal()
                    downloadDialog?.dismiss()
                    if (errCode != 14 && errCode != 15 && errCode != 11) {
                        SafeConfig.setLevelSafe(CommonR.string.video_toast_download_to_file_fail)
                    }
                }
            }
        }
    }
    /**
     * 获取消息列表
     *
     * @return
     */
    fun getMessageList(): List<UniAlarmMessageInfo> {
        return messageList
    }
    fun setSeekProgress( seekProgress: Int) {
        this.seekProgress = seekProgress
    }
    /**
     * Moves the bar to an absolute time in seconds and stores the offset from the source start.
     * For example, a start of 1000000 ms and seconds 1030 give (1030000 - 1000000) / 1000 = 30.
     * Without a source nothing changes.
     */
    private fun seekToTime(seconds: Long) {
        val mediaSource = playbackControl.getRecordSource()
        if (mediaSource != null) {
            controlHolder?.updateSeekProgress(seconds, mediaSource.startTime )
            seekProgress = ((seconds * 1000 - mediaSource.startTime) / 1000 ).toInt()
        }
    }
    inner class VideoPlaybackListener : VideoPlaybackBase() {
        /**
         * The controller is always told of a play success. The buttons update only while a message
         * plays, and the restored stream handle and port are cleared here.
         */
        override fun onPlaySuccess(index: Int) {
            super.onPlaySuccess(index)
            Logger.debug("PlayMessagePlugin", "onPlaySuccess:" + playbackControl.isPlayingMessage())
            playbackControl.notifyPlaySuccess(parentPlugin.fragment.activity, index)
            if (!playbackControl.isPlayingMessage()) {
                return
            }
            streamHandle = 0
            playPort = 0
            playbackControl.getCoverAdapter().onPlaySuccess(index, playbackControl.getPlayType())
            controlHolder?.setPlaybackSelected(true)
            // Record and speed are enabled only at normal speed 1; any other speed disables them.
            if (playbackControl.getSpeed() == 1) {
                controlHolder?.setRecordEnabled(true)
            } else {
                controlHolder?.setRecordEnabled(false)
            }
            controlHolder?.setPicEnabled(true)
            controlHolder?.setSoundEnabled(true)
            controlHolder?.setPlaybackEnabled(true)
            if (playbackControl.getSpeed() == 1) {
                controlHolder?.setSpeedEnabled(true)
            } else {
                controlHolder?.setSpeedEnabled(false)
            }

            val mediaChannel = channel
            // The sound follows the channel's MEDIA_DOCUMENT flag, and a missing channel closes
            // it.
            if (mediaChannel != null && MMKVHelper.getInstance("MEDIA_DOCUMENT").getBoolean( MmkvKeys.documentKey(mediaChannel.channelKey),false )) {
                playbackControl.openSound()
            } else {
                playbackControl.closeSound()
            }
        }
        override fun onPlayLoading(index: Int) {
            super.onPlayLoading(index)
            Logger.debug("PlayMessagePlugin", "onPlayLoading:" + playbackControl.isPlayingMessage() )
            // While a message loads, the controls are disabled and the seek bar's range and
            // position are set from the recording source. For cloud and file sources the start is
            // the record's start plus offsetTime seconds; for example, a 1000000 ms record start
            // with offset 12 gives 1012000 ms, stored as offset 12 s when the source also starts
            // at 1000000. A time source uses its startPlayTime instead.
            if (playbackControl.isPlayingMessage()) {
                Logger.debug("PlayMessagePlugin", "MessageVideoViewListenerImpl onLoading play message")
                controlHolder?.setRecordEnabled(false)
                controlHolder?.setSpeedVisible( isRecordPlayable(playbackControl.recordInfo))
                controlHolder?.setPicEnabled(false)
                controlHolder?.setSoundEnabled(false)
                playbackControl.getCoverAdapter().onPlayLoading(index)
                val recordInfo = playbackControl.recordInfo
                val isCloud = recordInfo?.isCloud
                Logger.debug("PlayMessagePlugin", "MessageVideoViewListenerImpl,iscloud : $isCloud")
                controlHolder?.setPlaybackEnabled(false)
                controlHolder?.setSpeedEnabled(false)
                controlHolder?.setControlsEnabled(false)
                popupHolder?.hide()
                val mediaSource = playbackControl.getRecordSource()
                if (mediaSource != null) {
                    if (mediaSource is LCCloudSource) {
                        val info = playbackControl.recordInfo
                        if (info != null) {
                            val startTime = info.startTime + mediaSource.offsetTime * 1000
                            Logger.debug("PlayMessagePlugin", "LCCloudSource startTime:$startTime it.startTime:${ mediaSource.startTime}")
                            controlHolder?.setSeekRange(
                                mediaSource.startTime,
                                mediaSource.endTime
                            )
                            controlHolder?.updateSeekProgress(
                                startTime /   1000,
                                mediaSource.startTime
                            )
                            setSeekProgress(((startTime - mediaSource.startTime) / 1000).toInt())
                        }
                    } else if (mediaSource is LCFileDevSource) {
                        val info = playbackControl.recordInfo
                        if (info != null) {
                            val startTime = info.startTime + mediaSource.offsetTime * 1000
                            Logger.debug("PlayMessagePlugin", "LCFileDevSource startTime:$startTime it.startTime:${mediaSource.startTime}")
                            controlHolder?.setSeekRange(
                                mediaSource.startTime,
                                mediaSource.endTime
                            )
                            controlHolder?.updateSeekProgress(
                                startTime / 1000,
                                mediaSource.startTime
                            )

                            setSeekProgress(((startTime - mediaSource.startTime) / 1000).toInt())
                        }
                    } else if (mediaSource is LCTimeDevSource && playbackControl.recordInfo != null) {
                        controlHolder?.setSeekRange(mediaSource.startTime, mediaSource.endTime )
                        Logger.debug("PlayMessagePlugin", "LCTimeDevSource startTime:" + mediaSource.startPlayTime + " it.startTime:" + mediaSource.startTime)
                        controlHolder?.updateSeekProgress(
                            mediaSource.startPlayTime / 1000,
                            mediaSource.startTime
                        )
                        setSeekProgress(((mediaSource.startPlayTime - mediaSource.startTime) / 1000).toInt())
                    }
                }
            }
        }
        override fun onPlayerSizeChanged(index: Int, value: Int) {
            super.onPlayerSizeChanged(index, value)
            playbackControl.getCoverAdapter().onPlayerSizeChanged(index, value)
        }
        override fun onRecordFail(index: Int) {
            super.onRecordFail(index)
            Logger.debug("PlayMessagePlugin", "onRecordFail:" + playbackControl.isPlayingMessage())
            playbackControl.getCoverAdapter().onRecordStop(index)
            // Record is enabled again only at speed 1 while the controller is PLAYING, and the
            // vertical bar, locked in onRecordStart, accepts touches again.
            controlHolder?.setRecordEnabled(playbackControl.getSpeed() == 1 && playbackControl.getPlayState() == "PLAYING")
            controlHolder?.setRecordState(false)
            val mPlayerMode = controlHolder?.rootView?.findViewById<PlaybackVerticalProgressBar>(R.id.vertical_tool_bar)
            mPlayerMode?.setTouchable(true)
        }
        override fun onRecordFinish(
            index: Int,
            coverPath: String,
            code: Int
        ) {
            super.onRecordFinish(index, coverPath, code)
            playbackControl.getCoverAdapter().onRecordStop(index)
            controlHolder?.setRecordEnabled(playbackControl.getSpeed() == 1 && playbackControl.getPlayState() == "PLAYING")
            controlHolder?.setRecordState(false)
            val mPlayerMode = controlHolder?.rootView?.findViewById<PlaybackVerticalProgressBar>(R.id.vertical_tool_bar)
            mPlayerMode?.setTouchable(true)
        }
        override fun onPlayStop(index: Int) {
            super.onPlayStop(index)
            Logger.debug("PlayMessagePlugin", "onPlayStop:" + playbackControl.isPlayingMessage())
            if (!playbackControl.isPlayingMessage()) {
                return
            }
            controlHolder?.setRecordEnabled(false)
            controlHolder?.setPicEnabled(false)
            controlHolder?.setSoundEnabled(false)
            controlHolder?.setPlaybackSelected(false)
            controlHolder?.setPlaybackEnabled(true)
            controlHolder?.setSpeedEnabled(false)
        }
        override fun onPlayFailure(index: Int, code: Int, info: String?) {
            super.onPlayFailure(index, code, info)
            Logger.debug("PlayMessagePlugin", "onPlayFailure:" + playbackControl.isPlayingMessage() + " code:" + code + "  info:" + info)
            if (!playbackControl.isPlayingMessage()) {
                return
            }
            // Fatal or password errors show the encryption error cover. For cloud records the flag
            // is true only for code 4011. For local records it is true for a password error, or a
            // fatal code on a channel with TCM support. A password dialog already visible shows
            // the error; otherwise the controller opens one. Other codes go to the cover's failure
            // view.
            if (ErrorCodeMapper.INSTANCE.isFatalCode(code) || ErrorCodeMapper.INSTANCE.isPasswordError(code)) {
                val recordInfo = playbackControl.recordInfo
                if (recordInfo != null && recordInfo.isCloud) {
                    playbackControl.getCoverAdapter().showEncryptError(0, code == 4011)
                } else {
                    playbackControl.getCoverAdapter().showEncryptError(0,
                        ErrorCodeMapper.INSTANCE.isPasswordError(code)
                            || (channel?.mediaConfig?.isSupportTCM() == true && ErrorCodeMapper.INSTANCE.isFatalCode(code)))
                }
                val passwordDialog = VideoEncryptHelper.INSTANCE.findEncryptDialog(parentPlugin.fragment.requireActivity())
                if (passwordDialog != null && passwordDialog.isVisible) {
                    passwordDialog.showError(CommonR.string.device_manager_password_error)
                } else {
                    playbackControl.showPasswordDialog(0, ErrorCodeMapper.INSTANCE.isPasswordError(code), code)
                }
            } else {
                playbackControl.getCoverAdapter().onPlayFailure(
                    index,
                    code
                )
            }
            // Whatever the error, record, snapshot, sound and speed are disabled and play stays
            // enabled for a retry.
            controlHolder?.setRecordEnabled(false)
            controlHolder?.setPicEnabled(false)
            controlHolder?.setSoundEnabled(false)
            controlHolder?.setPlaybackEnabled(true)
            controlHolder?.setSpeedEnabled(false)
        }

        override fun onComPlayPause(index: Int) {
            super.onComPlayPause(index)
            Logger.debug("PlayMessagePlugin", "onComPlayPause:" + playbackControl.isPlayingMessage())
            if (!playbackControl.isPlayingMessage()) {
                return
            }
            controlHolder?.setPlaybackSelected(false)
            controlHolder?.setRecordEnabled(false)
            controlHolder?.setPicEnabled(false)
            controlHolder?.setSpeedEnabled(false)
            controlHolder?.setSoundEnabled(false)
            playbackControl.getCoverAdapter().onPlayPause(index)
        }

        override fun onComPlayFinished(index: Int) {
            super.onComPlayFinished(index)
            Logger.debug("PlayMessagePlugin", "onComPlayFinished:" + playbackControl.isPlayingMessage())
            if (!playbackControl.isPlayingMessage()) {
                return
            }
            //播放结束后重置播放起点
            val mediaSource = playbackControl.getRecordSource()
            // When playback ends, the source is reset for a replay: cloud and file sources get an
            // offset from their start to the record's start, in seconds, while a time source
            // restarts at its start time. The speed is kept and the bar moves to the end.
            // recordInfo must be non-null for the first two cases.
            if (mediaSource != null) {
                if (mediaSource is LCCloudSource) {
                    mediaSource.offsetTime =
                        ((mediaSource.startTime - playbackControl.recordInfo!!.startTime) / 1000 ).toInt()
                    mediaSource.speed = playbackControl.getSpeed()
                    playbackControl.recordInfo?.let { it ->
                        seekToTime( it.endTime / 1000)
                    }
                } else if (mediaSource is LCFileDevSource) {
                    mediaSource.offsetTime =
                        ((mediaSource.startTime - playbackControl.recordInfo!!.startTime) / 1000 ).toInt()
                    mediaSource.speed = playbackControl.getSpeed()
                    playbackControl.recordInfo?.let { it ->
                        seekToTime( it.endTime / 1000)
                    }
                } else if (mediaSource is LCTimeDevSource) {
                    mediaSource.startPlayTime = mediaSource.startTime
                    mediaSource.speed = playbackControl.getSpeed()
                    seekToTime( mediaSource.endTime /1000 )
                }
            }
            // The cover shows the replay button, and the recording controls stay disabled until
            // the next play.
            playbackControl.getCoverAdapter().showPlayCover(0)
            playbackControl.getCoverAdapter().setReplayVisible(0, true )

            controlHolder?.setRecordEnabled(false)
            controlHolder?.setPicEnabled(false)
            controlHolder?.setSoundEnabled(false)
            controlHolder?.setPlaybackSelected(false)
            controlHolder?.setSpeedEnabled(false)
        }
        override fun onRecordStart(index: Int) {
            super.onRecordStart(index)
            playbackControl.getCoverAdapter().onRecordStart(index)
            controlHolder?.setRecordState(true)
            // Seeking is locked while recording; onRecordFail and onRecordFinish unlock it.
            val mPlayerMode = controlHolder?.rootView?.findViewById<PlaybackVerticalProgressBar>(R.id.vertical_tool_bar)
            mPlayerMode?.setTouchable(false)
        }
        override fun onPlayTime( index: Int, nextFrameReal: Long) {
            super.onPlayTime(index, nextFrameReal)
            if (playbackControl.isPlayingMessage()) {
                // Each frame time moves the bar only while a message plays.
                playPosition = nextFrameReal
                seekToTime(nextFrameReal)
            }
        }
        override fun onPlaySpeedChanged(index: Int, type: Int, speed: Int) {
            super.onPlaySpeedChanged(index, type, speed)
            Logger.debug("PlayMessagePlugin", "onPlaySpeedChanged:" + playbackControl.isPlayingMessage())
            if (!playbackControl.isPlayingMessage()) {
                return
            }
            // The new speed is stored on the controller. Record and speed stay enabled only at
            // speed 1 while PLAYING.
            playbackControl.setSpeed(speed)
            controlHolder?.setRecordEnabled(speed == 1 && playbackControl.getPlayState() == "PLAYING")
            controlHolder?.setSpeedEnabled(speed == 1 && playbackControl.getPlayState() == "PLAYING")
            controlHolder?.setSpeedLevel(speed)
        }
        override fun onSoundChanged(code: Int, sound: Boolean) {
            super.onSoundChanged(code, sound)

            Logger.debug("PlayMessagePlugin", "onSoundChanged:" + playbackControl.isPlayingMessage())
            controlHolder?.setSoundSelected(sound)
        }
        /**
         * 码流信息，3028 时开始倒计时
         */
        override fun onStreamInfo(sequence: Int, errorCode: Int, jsonMessage: String?) {
            super.onStreamInfo(sequence, errorCode,jsonMessage)
            Logger.debug("PlayMessagePlugin", "onStreamInfo:" + playbackControl.isPlayingMessage() + " code:" + errorCode + "  info:" + jsonMessage)
            // A message that fails to parse is logged and no countdown starts. A null
            // countdownTime leaves state 2 set without starting a timer.
            if (errorCode == 3028 && jsonMessage != null) {
                try {
                    if (playbackControl.isPlayingMessage()) {
                        val errorInfo = JsonUtils.parse(
                            jsonMessage,
                            LiveErrorInfo::class.java
                        ) as LiveErrorInfo?
                        countdownState = 2
                        startCountdown(errorInfo?.countDownTime, sequence )
                    }
                } catch (e: Exception) {
                    Logger.debug("PlayMessagePlugin", "onStreamInfo -catch:$e")
                }
            }
        }
    }
    inner class ControlPlaybackListener : ControlPlaybackBase() {
        override fun onWindowClick(index: Int) {
            super.onWindowClick(index)
            // Window taps matter only while a message plays: a running timer is fired at once, and
            // a stopped one is started, which shows the bars again.
            if (!playbackControl.isPlayingMessage()) {
                return
            }
            if ( timerHelper.isRunning()) {
                timerHelper.onTimerFired()
            } else {
                timerHelper.start()
            }
        }
        override fun onSelectWindow(index: Int) {
            super.onSelectWindow(index)
        }
        override fun onZoomChanged(index: Int, scale: Float) {
            super.onZoomChanged(index, scale)
        }
    }
    inner class ProgressBarListener {
        /**
         * 开始拖动
         */
        fun onStartTracking() {
            // Dragging during a recording only shows a warning; it does not stop the drag.
            if (playbackControl.isRecording()) {
                SafeConfig.setLevelSafe(CommonR.string.play_record_no_drag_while_recordings)
            }
        }
        /**
         * 从指定进度开始播放
         *
         * @param seconds
         */
        fun onSeekTo(seconds: Int) {
            // Restarts the control-bar timer, then replays the current message from the source
            // start plus the dragged seconds. For example, a source start of 1000000 ms and 30 s
            // give 1030000 ms. Nothing plays unless the record, channel, message and source all
            // exist.
            timerHelper.start()
            if (playbackControl.recordInfo != null && channel != null && currentMessage != null
                && playbackControl.getRecordSource() != null) {
                val mediaSource = playbackControl.getRecordSource()
                if (mediaSource is LCCloudSource) {
                    val cloudStartTime = seconds * 1000 + mediaSource.startTime
                    playbackControl.playMessage(currentMessage!!, playbackControl.recordInfo!!, channel!!, cloudStartTime)
                } else if (mediaSource is LCFileDevSource) {
                    val startTime = seconds * 1000 + mediaSource.startTime
                    playbackControl.playMessage(currentMessage!!, playbackControl.recordInfo!!, channel!!, startTime)
                } else if (mediaSource is LCTimeDevSource) {
                    val startTime = mediaSource.startTime + seconds * 1000
                    playbackControl.playMessage(currentMessage!!, playbackControl.recordInfo!!, channel!!, startTime)
                }
            }
        }
        /**
         * 拖动中的进度改变
         *
         * @param seconds
         */
        fun onProgressChanged(seconds: Int) {
            // Only moves the bar while dragging. The absolute second is the source start plus the
            // dragged seconds, divided by 1000; for example, a 1000000 ms start and 10 s give
            // 1010, stored as offset 10.
            val source = playbackControl.getRecordSource()
            if (source != null) {
                if (source is LCCloudSource) {
                    val startTime = source.startTime + seconds * 1000
                    val current = startTime / 1000
                    controlHolder?.updateSeekProgress(current, source.startTime)
                    setSeekProgress(((current * 1000 - source.startTime) / 1000).toInt())
                } else if (source is LCFileDevSource) {
                    val startTime = source.startTime + seconds * 1000
                    val current = startTime / 1000L
                    controlHolder?.updateSeekProgress(current, source.startTime)
                    setSeekProgress(((current * 1000 - source.startTime) / 1000).toInt())
                } else if (source is LCTimeDevSource) {
                    val startTime = source.startTime + seconds * 1000
                    val current = startTime / 1000L
                    controlHolder?.updateSeekProgress(current, source.startTime)
                    setSeekProgress(((current * 1000 - source.startTime) / 1000).toInt())
                }
            }

        }
        /**
         * 结束拖动
         */
        fun onStopTracking() {
            timerHelper.start()
            // Playback resumes only when there is a current record.
            if (playbackControl.recordInfo != null) {
                playbackControl.resumePlay()
            }
        }
    }
    /**
     * Callback fired by onMessageEvent after a landscape page is left, and passed to the presenter
     * with new alarm messages.
     */
    fun interface MessageCloseListener {

        fun onClose()
    }
    inner class CoverChangeListener : PlaybackControllerImpl.OnCoverChangeListener {
        /**
         * 隐藏控制条
         */
        override fun onHideControl() {
            controlHolder?.setVisible(false)
        }

        /**
         * Replay restarts the current message from offset 0 of its source.
         */
        override fun onReplay() {
            progressListener.onSeekTo( 0 )
        }
        override fun onPreviousPlay() {
            // Steps back one message; stepping below 0 undoes the step, disables previous and
            // shows the end-of-list tip.
            currentIndex--
            Logger.debug("PlayMessagePlugin", "MessageCoverChangeListnenerImpl,OnPreviousPlay,currentIndex == $currentIndex")
            if (currentIndex <= -1) {
                currentIndex++
                playbackControl.setPreviousEnabled(false)
                showToastResource( CommonR.string.play_module_videotape_last_video_tip)
            } else {
                playbackControl.setPreviousEnabled(true)
                playbackControl.setNextEnabled(true)
                playMessageAt( currentIndex )
            }
        }
        override fun onNextPlay() {
            // Steps forward one message; reaching messageList's size undoes the step, disables
            // next and shows the other tip.
            currentIndex++
            Logger.debug("PlayMessagePlugin", "MessageCoverChangeListnenerImpl,OnNextPlay,currentIndex == $currentIndex")
            if (currentIndex >= getMessageList().size) {
                currentIndex--
                playbackControl.setNextEnabled(false)
                showToastResource( CommonR.string.play_module_videotape_first_video_tip)
            } else {
                playbackControl.setPreviousEnabled(true)
                playbackControl.setNextEnabled(true)
                playMessageAt( currentIndex)
            }
        }
    }
    fun playMessageAt(index: Int) {
        // With no messages in the presenter the empty state is shown. Otherwise playback stops and
        // the holder gets a click on the message at index, which must be within the presenter's
        // list, followed by selecting that row.
        if (presenter.getMessages().size <= 0) {
            showAlarmEmpty()
            return
        }
        playbackControl.stopPlay()
        messageHolder?.onMessageItemOnclick(presenter.getMessages()[index], index )
        messageHolder?.selectItem(index)
    }
    override fun showAlarmEmpty() {
        // Disables play and speed, resets the download button and progress bar, and shows the
        // no-record tip.
        controlHolder?.setPlaybackEnabled(false)
        controlHolder?.setSpeedEnabled(false)
        updateControlState(null)
        controlHolder?.resetProgressBar()
        playbackControl.getCoverAdapter().showTip(0,
            CommonR.string.play_module_media_play_no_record_here, true)
    }
}
