/*
 * Drives the record playback screen for one media channel: it builds the title, player, record
 * panel and bottom bar holders, asks the presenter for the selected day's cloud or device records,
 * and plays, seeks and downloads them through the shared PlaybackControllerImpl. Query results
 * arrive in applyFilter, are cached per day in two maps keyed by yyyyMMdd, are handed to the
 * record panel and may start auto-play. From then on the player callbacks in MessageVideoListener
 * keep the bottom bar, the panel time and playOffsetSeconds in step with the stream. loadChannel
 * has to set mediaChannel before createRecordPanelView runs, because the cloud edit delegate is
 * built with a non-null channel. A RepeatingTimer shows the bars on start and hides them on
 * finish, and EventBus and download events are moved onto the UI thread before they touch views.
 */
package com.easy.play.fragment.playback.plugin

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.cache.MediaChannelCache
import app.cache.MediaChannelFormater
import app.cloud.contract.PlaybackView
import app.cloud.edit.CloudRecordEditDelegate
import app.config.ServerConfigProvider
import app.decode.CloudKeyResolver
import app.decode.ErrorCodeMapper
import app.dialog2.PlayerMarker
import app.download.ProcessDownloadManager
import app.download.data.DownloadRecordStore
import download.task.DownloadTask
import app.download.listener.DownloadEventListener
import download.store.DownloadManager
import app.download.task.TaskRef
import app.fileutil.CryptoUtils
import app.fileutil.DateUtils
import app.fileutil.DeviceUtils
import app.fileutil.Logger
import app.context.AppContext
import app.ui.util.SafeConfig
import app.handler2.ErrorMessages
import app.media.FileSizeFormatter
import app.media.VideoEncryptHelper
import message.dispatch.HandlerManager
import app.message.edit.CalendarPopup
import app.message.edit.LifeExhaustOverlay
import app.play.window.gesture.GestureListener
import app.play.window.listener.VideoPlayerListener
import app.playback.request.PlaybackRequest
import app.playback.request.RecordResponse
import app.playback.request.ResumeRequest
import app.util.RepeatingTimer
import com.common.view.R as ViewR
import com.common.view.common_view.widget.calendarview.CalenderView
import com.easy.play.R
import com.easy.play.fragment.playback.controller.PlaybackControllerImpl
import com.easy.play.fragment.playback.presenter.PlayRecordPresenter
import com.tellaza.pad.base.BasePlayPlugin
import com.tellaza.pad.base.R as BaseR
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.db.utils.MMKVHelper
import com.tellaza.pad.entity.RecordInfo
import com.tellaza.pad.playback.ui.PlaybackVerticalProgressBar
import com.tellaza.pad.playback.ui.TimeChooseYearMonthDayDialog
import com.tellaza.pad.playback.ui.TimeChooseYearMonthDialog
import com.tellaza.pad.ui.DownLoadProgressDialog
import com.tellaza.pad.ui.VideoEncryptInputDialog
import com.tellaza.pad.utils.MediaPlayFuncSupportUtils
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCNetDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.callevex.ui.playback.plugin.holder.RecordCloudTipViewHolder
import com.callevex.ui.playback.plugin.holder.RecordOperViewHolder
import com.callevex.ui.playback.plugin.holder.RecordPanelHolder
import com.callevex.ui.playback.plugin.holder.RecordTitleHolder
import com.callevex.ui.playback.plugin.listener.SeekbarPlaybackCallback
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves both as the plugin and as the PlaybackView that the presenter reports to;
 * presenter.attach in onPluginCreate and detach in onPluginDestroy bracket that link. The host
 * plugin supplies the fragment, the permission helper and click routing, while playbackControl
 * holds the current record, speed and play state that every handler here reads.
 */
class PlayRecordVideoPlugin(fragment: BasePlayPlugin<*, *>, playbackControl: PlaybackControllerImpl) :
    BasePlayPlugin<PlaybackView, PlayRecordPresenter>(fragment.fragment2), View.OnClickListener, PlaybackView {

    /**
     * Seconds into the current record. Drag, loading and time callbacks rewrite it,
     * PlaybackListener replays it on a progress sync, and onVideoPlayed resets it to 0.
     */
    var playOffsetSeconds: Int = 0
    /**
     * Holds the last task delivered by the TaskRef event; the download dialog's cancel action acts
     * on this task.
     */
    var downloadTask: DownloadTask? = null
    private var downloadDialog: DownLoadProgressDialog? = null
    /**
     * Set by downloadRecord when a new download is requested. onRecordDownloadStarted clears it
     * once that task has been started, so later TaskRef events do not start the task a second
     * time.
     */
    private var waitingDownload = false
    private var playerView: RecordCloudTipViewHolder? = null
    private var toolbarView: RecordTitleHolder? = null
    private var recordPanel: RecordPanelHolder? = null
    private var bottomBar: RecordOperViewHolder? = null
    private var mediaChannel: LCMediaChannel? = null
    private var calendarView: CalendarPopup? = null
    private var cloudRecordView: CloudRecordEditDelegate? = null
    private var encryptInputDialog: VideoEncryptInputDialog? = null
    private var mLoader: LifeExhaustOverlay? = null
    private var currentPlayTime: Long = 0L
    var dayPickerDialog: TimeChooseYearMonthDayDialog? = null
        private set
    /**
     * Host plugin: supplies fragment2 for activity, resources and strings, the permission helper,
     * and onClick handling for the buttons this plugin forwards (edit, back-to-live, speed).
     */
    private val mHostFragment = fragment
    private val playbackControl = playbackControl
    /**
     * Day being browsed. Its yyyyMMdd form is the key into both record caches. It stays at the
     * current time until a bundle, the calendar, the record panel or loadChannel replaces it.
     */
    private var selectedDate: Long = System.currentTimeMillis()
    /**
     * applyFilter stores successful responses here and all other responses in deviceRecordCache.
     * The key holds only the date and no channel, so loadChannel empties both maps whenever the
     * channel changes.
     */
    private val cloudRecordCache = HashMap<String, RecordResponse>()
    private val deviceRecordCache = HashMap<String, RecordResponse>()
    /**
     * Overwritten from the bundle in onPluginCreate, with LC_MEDIA_TYPE_PREVIEW as the fallback
     * there.
     */
    private var mediaType: String = "LC_MEDIA_TYPE_MESSAGE"
    private val seekbarListener = SeekbarPlaybackListener()
    /**
     * Starts true. The first applyFilter call with showRecordFilter set turns it off. After that,
     * auto-play not triggered from the time picker takes its record from the cached day rather
     * than from the first entry of the response.
     */
    private var initialized = true
    private val emptyPlayerListener = EmptyPlayerListener()
    private val downloadListener = DownloadListener()
    private val yearFormat = SimpleDateFormat("yyyy")
    private val monthFormat = SimpleDateFormat("MM")
    private val dayFormat = SimpleDateFormat("dd")
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * Lazy so that the bottom bar and PlaybackListener share a single instance.
     */
    val listener: ProgressBarListener by lazy { ProgressBarListener() }

    // Shows and hides the title, operation and cloud tip bars
    private val timerTaskHelper by lazy {
        // Every start() call site re-shows the title, operation and cloud tip bars: seeks, gesture
        // toggles, plugin view creation, PlaybackRequest events and auto-play. onProgressStop
        // cancels the timer instead, so it never hides the bars while a drag is in progress.
        RepeatingTimer(3000L, object : RepeatingTimer.TimerListener {
            override fun onFinish() {
                toolbarView?.setVisible(false)
                bottomBar?.setVisible(false)
                playerView?.setCloudTipVisible(false)
            }

            override fun onStart() {
                toolbarView?.setVisible(true)
                bottomBar?.setVisible(true)
                playerView?.setCloudTipVisible(true)
            }
        })
    }

    /**
     * A single instance serves both as the controller's message listener and as the target of
     * ResumeRequest forwarding in onPluginCreate.
     */
    private val messageListener by lazy { MessageVideoListener() }

    /**
     * Refreshes the calendar marks for selectedDate, using the tab the panel is currently on.
     */
    private fun seekToSelectedDate() {
        seekToTime(selectedDate)
    }

    /**
     * Receives every record query result, whether it comes from the presenter or is replayed from
     * the cache by queryRecords and queryLocalRecords. It updates the day cache, works out
     * allowDate and requiresKeyProtection for the panel, starts auto-play when delaySearch is set,
     * and finally gives the cached day to the record panel. showVideoRecord decides whether a
     * device result replaces the cached day or is merged into it.
     */
    override fun applyFilter(
        response: RecordResponse,
        delaySearch: Boolean,
        showVideoRecord: Boolean,
        showRecordFilter: Boolean,
        isCallFromTime: Boolean
    ) {
        // The overlay appears only for a failed response on a channel whose storageAbnormal is 2.
        if (!response.isSuccess() && mediaChannel?.storageAbnormal == 2) {
            mLoader?.show()
        }

        // Uses the same key format as queryRecords, queryLocalRecords and the edit click, so all
        // of them read the same entries.
        val key = DateUtils.formatMillis(selectedDate, "yyyyMMdd")
        val allowDate: Boolean
        if (response.isSuccess()) {
            cloudRecordCache[key] = response
            val channel = mediaChannel
            // allowDate is true only for a successful response on a channel where the user is not
            // the owner, channelRefs report support, and cloudStorage is 0 or 3. Every other path
            // leaves it false.
            allowDate = if (channel != null) {
                val isOwner = mediaChannel?.roleInfo?.isOwner() ?: false
                if (!isOwner && mediaChannel!!.channelRefs.isSupported()) {
                    val cloudStorage = mediaChannel?.cloudStorage
                    cloudStorage == 0 || cloudStorage == 3
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            // With showVideoRecord set, the day's entry is replaced. Otherwise the new infos and
            // pieces are inserted at index 0 of the existing entry, so a cached day [B, C] plus a
            // response [A] becomes [A, B, C]. Cache replays always pass true, so they replace
            // instead of merging.
            if (showVideoRecord) {
                deviceRecordCache[key] = response
            } else {
                val cache = deviceRecordCache[key]
                if (cache != null) {
                    cache.recordInfos.addAll(0, response.recordInfos)
                    cache.recordPieces.addAll(0, response.recordPieces)
                } else {
                    deviceRecordCache[key] = response
                }
            }
            allowDate = false
        }

        val channel = mediaChannel
        // Can only be true for a failed response, so every successful response passes false to the
        // panel.
        val requiresKeyProtection = !response.isSuccess() && channel != null &&
                !channel.roleInfo.isOwner() && channel.storageState == 0 &&
                channel.channelRefs.isSupported() && channel.cloudStorage == 0

        // 设置初始时间为0点
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = selectedDate
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Midnight of the selected day in the default time zone. The panel receives it as the date
        // of the list.
        val defaultPlayTime = calendar.timeInMillis

        // 自动播放录像
        val startRecord: RecordInfo?
        val recordCount = response.recordInfos.size
        // Captured before the else branch can clear initialized, so the branch taken follows the
        // state this call started with.
        val wasInitialized = initialized
        // Here auto-play reads the day cache, which after merging can hold more than this
        // response. With delaySearch the last cached record is played; without it the first is
        // only marked as the start record. The response itself is used only when the cache entry
        // is empty.
        if (!wasInitialized && !isCallFromTime) {
            Logger.debug("PlayRecordVideoPlugin", "queryDeviceRecordInfos , init == false , count == $recordCount")
            if (recordCount > 0) {
                val list = if (response.isSuccess()) cloudRecordCache[key]?.recordInfos else deviceRecordCache[key]?.recordInfos
                if (delaySearch) {
                    startRecord = if (list != null && list.size > 0) {
                        list[list.size - 1]
                    } else {
                        response.recordInfos[recordCount - 1]
                    }
                    // Stops the old stream before the thumbnail, the mode switch and playRecord.
                    // updateRecordControls is called before playRecord and reads
                    // playbackControl.recordInfo at that moment to decide whether to reset the
                    // speed.
                    playbackControl.stopPlay()
                    val playChannel = mediaChannel
                    if (playChannel != null) {
                        showRecordThumbnail(startRecord)
                        playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"))
                        updateRecordControls(startRecord)
                        timerTaskHelper.start()
                        playbackControl.playRecord(playChannel, startRecord, startRecord.startTime)
                        updateDownloadState(startRecord)
                        updateToolbarState(startRecord, response.isSuccess())
                    }
                } else {
                    startRecord = if (list != null && list.size > 0) list[0] else response.recordInfos[0]
                }
            } else {
                // No records: with delaySearch, the player is stopped and the seekbar listener
                // resets the controls to the empty state. The response's success flag is passed as
                // isCloud.
                if (delaySearch) {
                    playbackControl.stopPlay()
                    seekbarListener.onStateChanged(response.isSuccess())
                }
                startRecord = null
            }
        } else {
            // Only a filtered call clears initialized. This path always starts from the first
            // record of the response itself, not from the cache.
            if (wasInitialized && showRecordFilter) {
                initialized = false
            }
            Logger.debug("PlayRecordVideoPlugin", "queryDeviceRecordInfos , init == true , count == $recordCount")
            // 如果没有录像，不自动播放
            if (recordCount > 0) {
                startRecord = response.recordInfos[0]
                if (delaySearch) {
                    // Same sequence as the branch above, except that the timer starts first and
                    // the old stream is not stopped explicitly here.
                    timerTaskHelper.start()
                    val playChannel = mediaChannel
                    if (playChannel != null) {
                        showRecordThumbnail(startRecord)
                        playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"))
                        updateRecordControls(startRecord)
                        playbackControl.playRecord(playChannel, startRecord, startRecord.startTime)
                        updateDownloadState(startRecord)
                        updateToolbarState(startRecord, response.isSuccess())
                    }
                }
            } else {
                if (delaySearch) {
                    seekbarListener.onStateChanged(response.isSuccess())
                }
                startRecord = null
            }
        }

        // 显示录像文件列表
        if (response.isSuccess()) {
            // Successful responses return inside this block, so the device cache is read only for
            // failures or when the cloud entry is missing. The cloud list reaches the panel only
            // while the panel is not in cloud mode.
            val cloudCache = cloudRecordCache[key]
            if (cloudCache != null) {
                val panel = recordPanel
                if (panel == null || !panel.isCloudMode()) {
                    recordPanel?.showRecordResponse(
                        showRecordFilter, cloudCache, Date(defaultPlayTime), allowDate, requiresKeyProtection, startRecord
                    )
                }
                return
            }
        }

        // Device lists reach the panel only while it reports cloud mode; with no panel nothing is
        // shown.
        val deviceCache = deviceRecordCache[key]
        if (deviceCache != null) {
            val panel = recordPanel
            if (panel != null && panel.isCloudMode()) {
                recordPanel?.showRecordResponse(
                    showRecordFilter, deviceCache, Date(defaultPlayTime), allowDate, requiresKeyProtection, startRecord
                )
            }
        }
    }

    /**
     * Asks the presenter for calendar marks around time, from the cloud or the local side
     * depending on the panel tab. Without a channel nothing is requested. setChannelStates and
     * onQueryMarksFailed are the view callbacks that update or clear the calendar marks.
     */
    private fun seekToTime(time: Long) {
        val channel = mediaChannel ?: return
        if (recordPanel?.isCloudTab() == true) {
            presenter.queryCloudRecordMarks(channel, time)
        } else {
            presenter.queryLocalRecordMarks(channel, time)
        }
    }

    /**
     * Puts the selected day on the panel as text and millis, then queries the active tab. For
     * device records, isToday is true only when the formatted text equals the localized today
     * string, and formatSelectedDate returns that string exactly when selectedDate falls on
     * today's date.
     */
    fun refreshRecordList(delaySearch: Boolean, isCallFromTime: Boolean = false) {
        val dateString = formatSelectedDate()
        recordPanel?.setDateText(dateString)
        recordPanel?.setDateMillis(selectedDate)
        if (recordPanel?.isCloudTab() == true) {
            queryRecords(delaySearch, isCallFromTime)
        } else {
            queryLocalRecords(
                delaySearch, isCallFromTime,
                mHostFragment.fragment2.getString(ViewR.string.playback_module_today) == dateString
            )
        }
    }

    fun setRecordPanelDisplayed(show: Boolean) {
        recordPanel?.setPanelVisible(show)
    }

    /**
     * Clears the calendar so marks from an earlier query do not stay visible after a failure.
     */
    override fun onQueryMarksFailed(errorCode: Int) {
        calendarView?.resetCalendar()
    }

    /**
     * The title comes from getDeviceName, so it stays empty if the channel has not been loaded
     * yet.
     */
    fun createToolbarView(inflater: LayoutInflater, parent: ViewGroup?): View {
        toolbarView = RecordTitleHolder(this, inflater, parent)
        toolbarView?.setTitle(getDeviceName(mediaChannel))
        return toolbarView!!.rootView
    }

    /**
     * Non-cloud records never show the download button. For a cloud record on a channel that
     * supports cloudRecordManage, the state comes first from the downloaded-file check and then
     * from the saved task. With a null record or without that support, the button is reset.
     */
    private fun updateToolbarState(recordInfo: RecordInfo?, isCloud: Boolean) {
        if (!isCloud) {
            bottomBar?.setDownloadVisible(false)
            return
        }
        bottomBar?.setDownloadVisible(true)
        if (recordInfo != null && MediaPlayFuncSupportUtils.isSupport(mediaChannel, "cloudRecordManage")) {
            if (DownloadManager.isFileDownloaded(recordInfo)) {
                bottomBar?.setDownloadSuccess()
            } else {
                val task = DownloadRecordStore.getInstance().findByRecordId(recordInfo.stringId)
                if (task == null) {
                    bottomBar?.setDownloadNormal()
                    return
                }
                // status 0 and 2 mean the task is still running
                val status = task.status
                if (status != 0 && status != 2) {
                    bottomBar?.setDownloadNormal()
                } else {
                    bottomBar?.setDownloadingState()
                }
            }
            return
        }
        // 没有下载权限，显示不可下载状态
        bottomBar?.resetDownload()
    }

    fun setRecordPanelEnabled(enabled: Boolean) {
        recordPanel?.setRecordPanelEnabled(enabled)
    }

    /**
     * 创建播放控制视图
     */
    fun createPlayerView(inflater: LayoutInflater, parent: ViewGroup?): View {
        // PlaybackListener is registered with the controller here, so progress syncs are wired
        // only once the player view exists.
        playerView = RecordCloudTipViewHolder(this, inflater, parent)
        playerView!!.setListener(emptyPlayerListener)
        playbackControl.setProgressSyncListener(PlaybackListener())
        return playerView!!.rootView
    }

    /**
     * Panel editing is enabled exactly when the flag is false.
     */
    fun setSpeedEnabledState(isEnabled: Boolean) {
        val panel = recordPanel ?: return
        panel.setEditEnabled(!isEnabled)
    }

    /**
     * Uses the cached decrypt key for the record's did, cid and pid as the cover key. When that
     * key is null or empty, it falls back to the device id.
     */
    private fun showRecordThumbnail(recordInfo: RecordInfo) {
        val key = MediaChannelCache.getDecryptKey(recordInfo.did, recordInfo.cid.toString(), recordInfo.pid)
        val coverKey = if (TextUtils.isEmpty(key)) recordInfo.did else key
        playbackControl.setCoverVisible(false)
        playbackControl.showCover(recordInfo.backgroudThumbUrl, coverKey)
    }

    /**
     * Builds the dialog once and reuses it for later downloads. Cancel stops the last known
     * downloadTask through ProcessDownloadManager. Dismiss only closes the dialog, leaving the
     * download running, and shows the check-download-progress tip.
     */
    fun showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = DownLoadProgressDialog(object : DownLoadProgressDialog.DownloadActionListener {
                override fun onCancel() {
                    if (downloadTask != null) {
                        ProcessDownloadManager.getInstance(AppContext.getAppContext())
                            .cancel(downloadTask!!)
                    }
                    downloadDialog?.dismiss()
                }

                override fun onDismiss() {
                    downloadDialog?.dismiss()
                    SafeConfig.setLevelSafe(ViewR.string.video_toast_check_download_progress)
                }
            })
        }
        if (downloadDialog?.dialog?.isShowing == true) {
            downloadDialog?.dismiss()
        }
        if (downloadDialog?.dialog?.isShowing == true) {
            return
        }
        downloadDialog?.show(mHostFragment.fragment2.requireActivity().supportFragmentManager, null)
    }

    /**
     * For a cloud record with a saved task whose status is 0 or 2, the task is prepared again and
     * started with this plugin's listener. This lets progress of a download begun earlier update
     * the bottom bar once the record is selected again.
     */
    private fun updateDownloadState(recordInfo: RecordInfo?) {
        if (recordInfo?.isCloud == true) {
            Logger.debug("PlayRecordVideoPlugin", "updateDownloadState_DownLoadObserver:${recordInfo.id}")
            ProcessDownloadManager.getInstance(AppContext.getAppContext())
            val downloadTask = DownloadRecordStore.getInstance().findByRecordId(recordInfo.stringId)
            Logger.debug(
                "DownloadTask",
                "isFileDownloaded :" + DownloadManager.isFileDownloaded(recordInfo) + " " + downloadTask
            )
            if (downloadTask != null) {
                val status = downloadTask.status
                if (status == 0 || status == 2) {
                    ProcessDownloadManager.getInstance(AppContext.getAppContext()).prepareTask(downloadTask)
                    DownloadManager.start(downloadTask, downloadListener)
                }
            }
        }
    }

    fun resetRecordPanel() {
        recordPanel?.resetRecordList()
    }

    /**
     * Speed returns to 1 when a message is playing, when there is no current record, or when the
     * new record differs from the current one in being cloud or local. Switching from a cloud
     * record at a faster speed to a device record resets the speed to 1, while moving between two
     * cloud records keeps it. The speed button shows only where isForwardAllowed permits.
     */
    private fun updateRecordControls(recordInfo: RecordInfo) {
        val current = playbackControl.recordInfo
        val playInfoChanged = playbackControl.isPlayingMessage() || current == null || current.isCloud != recordInfo.isCloud
        if (playInfoChanged) {
            playbackControl.setSpeed(1)
            bottomBar?.setSpeedLevel(playbackControl.speedLevel)
        }
        bottomBar?.setSpeedVisible(isForwardAllowed(recordInfo.isCloud))
    }

    /**
     * Reads the per-channel MEDIA_DOCUMENT flag, keyed by the channel's unique key, and mirrors it
     * in the sound button. openPasswordDialog reads the same flag.
     */
    fun refreshDocumentState() {
        val channel = mediaChannel ?: return
        val isOpen = MMKVHelper.getInstance("MEDIA_DOCUMENT").getBoolean(
            MediaChannelFormater.getUniqueKey(channel.channelKey), false
        )
        bottomBar?.setSoundSelected(isOpen)
    }

    /**
     * Play states are compared as plain strings. While a record is PLAYING, PAUSE or LOADING, the
     * panel buttons depend on whether that record's type matches the tab: on the device tab a
     * cloud record shows the playback buttons and a device record hides loading, and the cloud tab
     * (also taken when there is no panel) does the reverse. Every path ends in exactly one
     * refreshRecordList(false, startRecording), so the list reloads without auto-play.
     */
    fun handleRecordPlayback(isFromTab: Boolean = false, startRecording: Boolean = false) {
        val currentState = playbackControl.playState
        val panel = recordPanel
        if (panel != null && !panel.isCloudTab()) {
            val record = playbackControl.recordInfo
            if (record != null && (currentState == "PLAYING" || currentState == "PAUSE" || currentState == "LOADING")) {
                if (record.type == RecordInfo.RecordType.CLOUD) {
                    recordPanel?.showPlaybackButtons()
                    refreshRecordList(false, startRecording)
                    return
                }
                recordPanel?.hideLoading()
            }
        } else {
            val record = playbackControl.recordInfo
            if (record != null && (currentState == "PLAYING" || currentState == "PAUSE" || currentState == "LOADING")) {
                if (record.type == RecordInfo.RecordType.CLOUD) {
                    recordPanel?.hideLoading()
                    refreshRecordList(false, startRecording)
                    return
                }
                recordPanel?.showPlaybackButtons()
            }
        }
        refreshRecordList(false, startRecording)
    }

    /**
     * Undoes onPluginCreate: unregisters from EventBus only if registered, destroys the view
     * holders, detaches and releases the presenter, and releases the timer. The lazy timer is
     * created here if it was never used.
     */
    override fun onPluginDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        playerView?.destroy()
        recordPanel?.destroy()
        bottomBar?.destroy()
        presenter.detach()
        presenter.release()
        timerTaskHelper.release()
    }

    /**
     * Opens a year/month picker. The calendar view's current height is passed as the pending
     * value, or 0 before the calendar exists.
     */
    private fun showTimePicker(selectedTimeMillis: Long) {
        val pendingValue = calendarView?.getCalendarView()?.height ?: 0

        val selectedTime = Date(selectedTimeMillis)
        val cal: Calendar = Calendar.getInstance()
        cal.time = selectedTime
        val dialog = TimeChooseYearMonthDialog()
        dialog.setSelectedYear(cal.get(Calendar.YEAR))
        // Calendar months are 0-based. The dialog works with 1 to 12 and the confirm handler
        // subtracts 1, so picking 3 sets Calendar.MONTH to 2.
        dialog.setSelectedMonth(cal.get(Calendar.MONTH) + 1)
        dialog.setPendingValue(pendingValue)
        dialog.setConfirmClickListener {
            // Works on a copy, leaving cal at the opening date, and moves to the first day of the
            // picked month at midnight before selecting it and requesting marks for it.
            val tmpCal: Calendar = cal.clone() as Calendar
            tmpCal.set(Calendar.YEAR, dialog.getSelectedYear())
            tmpCal.set(Calendar.MONTH, dialog.getSelectedMonth() - 1)
            tmpCal.set(Calendar.DAY_OF_MONTH, 1)
            tmpCal.set(Calendar.HOUR_OF_DAY, 0)
            tmpCal.set(Calendar.MINUTE, 0)
            tmpCal.set(Calendar.SECOND, 0)
            tmpCal.set(Calendar.MILLISECOND, 0)

            calendarView?.selectDate(tmpCal)
            seekToTime(tmpCal.timeInMillis)

            dialog.dismiss()
        }
        dialog.arguments = Bundle()
        dialog.show(mHostFragment.fragment2.requireActivity().supportFragmentManager, "TimeChooseYearMonthDialog")
    }

    /**
     * Creates the calendar popup only once. Month navigation moves selectedDate and refetches
     * marks. The title opens the year/month picker. A day selection leads to playback of that day.
     */
    fun initCalendarView(parent: ViewGroup?) {
        if (calendarView == null) {
            val activity = mHostFragment.fragment2.requireActivity()
            val dateListener = object : CalenderView.DateClickListener {
                override fun onNextMonth(dateMillis: Long) {
                    selectedDate = dateMillis
                    seekToSelectedDate()
                }

                override fun onPrevMonth(dateMillis: Long) {
                    selectedDate = dateMillis
                    seekToSelectedDate()
                }

                override fun onTitleClick(dateMillis: Long) {
                    showTimePicker(dateMillis)
                }

                // Hides the popup, syncs the panel date, stops playback and refreshes with
                // delaySearch true so applyFilter auto-plays. It switches to record mode only when
                // no message is playing.
                override fun onDateSelected(dateMillis: Long) {
                    calendarView?.hide()
                    selectedDate = dateMillis
                    recordPanel?.let { panel ->
                        panel.setDate(Date(selectedDate))
                        panel.setDisplayDate(panel.date)
                    }
                    playbackControl.stopPlay()
                    refreshRecordList(true)
                    if (playbackControl.isPlayingMessage()) {
                        return
                    }
                    // 切换到录像控制
                    playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"), false)
                }
            }
            calendarView = CalendarPopup(activity, dateListener, parent)
        }
    }

    /**
     * The delegate is created once with mediaChannel!!, so the channel must already be loaded.
     */
    fun initCloudRecordView(parent: ViewGroup?) {
        if (cloudRecordView == null) {
            cloudRecordView = CloudRecordEditDelegate(mHostFragment, mediaChannel!!, parent)
        }
        // Observers are cleared first so that repeated calls do not stack the handler.
        cloudRecordView?.deleteObservers()
        // Runs when the edit delegate reports a list. It leaves edit mode, stops playback if the
        // current record's id is in the list and the controller is not busy, and then applies the
        // list to the panel.
        cloudRecordView?.addObserver { _, data ->
            performEditClick(false)
            val list = data as? List<*>
            if (list != null) {
                Logger.debug("PlayRecordVideoPlugin", "onCloudRecordViewEvent,list.size == " + list.size)
                if (!playbackControl.isBusy()) {
                    if (list.contains(playbackControl.recordInfo?.id)) {
                        Logger.debug("PlayRecordVideoPlugin", "onCloudRecordViewEvent,stopPlay")
                        playbackControl.stopPlay()
                    }
                }
                // When applyRecords returns true, the current record and the panel selection are
                // dropped, the sound and playback buttons are disabled, and the no-record tip is
                // shown.
                if (recordPanel?.applyRecords(list) == true) {
                    bottomBar?.setSoundEnabled(false)
                    bottomBar?.setPlaybackEnabled(false)
                    playbackControl.setCurrentRecord(null)
                    recordPanel?.setSelectedRecord(null)
                    playbackControl.coverView.showCoverTip(0, ViewR.string.play_module_media_play_no_record_here, false)
                }
                recordPanel?.applyRecords(list)
            }
        }
    }

    override fun onPlayStart() {
        recordPanel?.showPlayingState()
    }

    override fun createPresenter(): PlayRecordPresenter {
        return PlayRecordPresenter()
    }

    /**
     * The edit button's tag carries the editing flag, and the host's onClick receives that button.
     */
    private fun performEditClick(isEditing: Boolean) {
        val editButton = recordPanel?.rootView?.findViewById<ImageView>(R.id.record_edit_iv)
        editButton?.tag = isEditing
        mHostFragment.onClick(editButton)
    }

    /**
     * Without storage permission, it only requests the permission. With a record selected, an
     * unknown record starts a new download whose task arrives later through
     * onRecordDownloadStarted, while an already saved task is prepared and restarted directly. The
     * progress dialog opens in both cases.
     */
    fun downloadRecord() {
        if (mHostFragment.permissionHelper.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            val recordInfo = playbackControl.recordInfo
            if (recordInfo != null) {
                val downloadTask = DownloadRecordStore.getInstance().findByRecordId(recordInfo.stringId)
                if (downloadTask == null) {
                    // Marks that the next TaskRef event belongs to this request, so the plugin
                    // starts it with its own listener.
                    waitingDownload = true
                    DownloadManager.refreshListeners()
                    // 下载录像
                    val serverAddress = ServerConfigProvider.getInstance().getSecretKey()
                    val devicePassword = mediaChannel?.mediaConfig?.devicePassword ?: ""
                    val loginPassword = CryptoUtils.decryptAuth(serverAddress, devicePassword, recordInfo.did)
                    val supportTCM = mediaChannel?.mediaConfig?.isSupportTCM ?: false
                    DownloadManager.downloadRecord(
                        recordInfo,
                        CloudKeyResolver.getDecryptPassword(recordInfo, loginPassword, supportTCM),
                        downloadListener
                    )
                } else {
                    DownloadManager.refreshListeners()
                    ProcessDownloadManager.getInstance(AppContext.getAppContext()).prepareTask(downloadTask)
                    DownloadManager.start(downloadTask, downloadListener)
                }
                showDownloadDialog()
            }
        } else {
            mHostFragment.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", PlayRecordVideoNoOpTaskOne())
        }
    }

    /**
     * Attaches the presenter and registers with EventBus, guarded so a second call does not
     * register twice. It then reads the media type, date and channel from bundle2, wires the
     * controller's message, gesture and observer callbacks, and creates the overlay that
     * applyFilter shows.
     */
    override fun onPluginCreate(bundle: Bundle?, bundle2: Bundle?) {
        super.onPluginCreate(bundle, bundle2)
        presenter.attach(this)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        if (bundle2 != null) {
            mediaType = bundle2.getString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")

            // 获取日期
            if (bundle2.containsKey("selected_date")) {
                // Only a present key overrides the current-time default.
                selectedDate = bundle2.getLong("selected_date")
            }

            // 加载通道
            val channelUuid = bundle2.getString("CHANNEL_UUID")
            // A single CHANNEL_UUID wins; otherwise the first entry of CHANNEL_UUID_ARRAY is
            // loaded. Neither call queries records, because changeDate defaults to false.
            if (channelUuid != null) {
                loadChannel(channelUuid, false)
            } else {
                val channelUuidList = bundle2.getStringArrayList("CHANNEL_UUID_ARRAY")
                if (channelUuidList != null) {
                    val firstUuid = channelUuidList[0]
                    if (firstUuid != null) {
                        loadChannel(firstUuid, false)
                    }
                }
            }
        }

        playbackControl.setMessageListener(messageListener)
        playbackControl.setGestureListener(ToolBarListener())
        // A PlaybackRequest from the controller restarts the bar timer, and a ResumeRequest is
        // handled as a video start for its player index.
        playbackControl.addObserver { observable, arg ->
            if (observable is PlaybackControllerImpl) {
                if (arg is PlaybackRequest) {
                    timerTaskHelper.start()
                } else if (arg is ResumeRequest) {
                    messageListener.onVideoStart(arg.playerIndex)
                }
            }
        }

        mLoader = LifeExhaustOverlay(mHostFragment.fragment2.requireActivity())
    }

    /**
     * Returns the localized today string when selectedDate falls on today's date. Otherwise it
     * returns MM/dd within the current year and yyyy/MM/dd for other years, with month and day
     * padded to two digits: month 3, day 5 gives 03/05, or year/03/05 outside the current year.
     */
    fun formatSelectedDate(): String {
        val now: Calendar = Calendar.getInstance()
        val nowYear = now.get(Calendar.YEAR)
        val nowMonth = now.get(Calendar.MONTH) + 1
        val nowDay = now.get(Calendar.DAY_OF_MONTH)

        now.timeInMillis = selectedDate
        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) + 1
        val day = now.get(Calendar.DAY_OF_MONTH)

        if (nowDay == day && nowMonth == month && nowYear == year) {
            return mHostFragment.fragment2.getString(ViewR.string.playback_module_today)
        } else {
            val cal1 = StringBuffer()
            val fmt1: String = if (month < 10) "0$month" else month.toString()
            val fmt2: String = if (day < 10) "0$day" else day.toString()

            if (nowYear == year) {
                cal1.append(fmt1)
                cal1.append("/")
                cal1.append(fmt2)
            } else {
                cal1.append(year)
                cal1.append("/")
                cal1.append(fmt1)
                cal1.append("/")
                cal1.append(fmt2)
            }
            return cal1.toString()
        }
    }

    /**
     * Adopts the panel's date, or the current time when there is no panel, as selectedDate. It
     * clears both caches and replaces the channel, and it queries the active tab only when
     * changeDate is set, passing autoPlay as delaySearch.
     */
    fun loadChannel(channelUuid: String, autoPlay: Boolean, changeDate: Boolean = false) {
        val date = recordPanel?.date ?: Date()
        selectedDate = date.time

        cloudRecordCache.clear()
        deviceRecordCache.clear()

        // 更新channel
        mediaChannel = MediaChannelCache.getChannel(channelUuid)
        if (changeDate) {
            if (recordPanel?.isCloudTab() == true) {
                queryRecords(autoPlay)
            } else {
                queryLocalRecords(autoPlay)
            }
        }
    }

    /**
     * Back closes the cloud edit view first and reports the event consumed; otherwise the host
     * handles it.
     */
    override fun onBackPressed(): Boolean {
        if (cloudRecordView?.isShowing() == true) {
            cloudRecordView?.dismiss()
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.record_edit_iv -> {
                // Opens the cloud edit flow only on the cloud tab, and only when the day's cached
                // cloud response has records and the channel supports cloudRecordManage. The
                // runnable is posted through HandlerManager with no delay.
                val key = DateUtils.formatMillis(selectedDate, "yyyyMMdd")
                if (recordPanel!!.isCloudTab()) {
                    val response = cloudRecordCache[key]
                    if (response != null && response.recordInfos.isNotEmpty() &&
                        MediaPlayFuncSupportUtils.isSupport(mediaChannel, "cloudRecordManage")
                    ) {
                        HandlerManager.getInstance().post2(PlayRecordVideoDispatchRunnable(response, this), 0)
                    }
                }
            }

            R.id.error_reason_tv -> {
                val textView = v as? TextView
                // Any click retries the query, unless the text is the local-no-cloud tip.
                if (textView?.text.toString() !=
                    mHostFragment.fragment2.resources.getText(ViewR.string.playback_module_local_no_cloud_tip)
                ) {
                    refreshRecordList(false)
                }
            }

            R.id.iv_back -> mHostFragment.fragment2.activity?.onBackPressed()

            R.id.iv_pic -> {
                // 截屏
                if (mHostFragment.permissionHelper.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    playbackControl.snapShot()
                } else {
                    mHostFragment.requestPermission(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        PlayRecordVideoNoOpTaskTwo()
                    )
                }
            }

            R.id.iv_record -> {
                // 录像
                if (mHostFragment.permissionHelper.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    playbackControl.startRecord()
                } else {
                    mHostFragment.requestPermission(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        PlayRecordVideoNoOpTaskThree()
                    )
                }
            }

            R.id.back_to_the_live -> mHostFragment.onClick(v)

            R.id.iv_playback -> playbackControl.togglePlay()

            R.id.iv_sound -> openPasswordDialog()

            R.id.iot_tv_calendar_record -> showCalendarSeek()

            R.id.iv_speed -> mHostFragment.onClick(v)

            R.id.iv_download -> downloadRecord()

            R.id.playback_time_text -> {
                val timeText = recordPanel?.rootView?.findViewById<TextView>(R.id.playback_time_text)?.text
                // Parses the time shown on the panel. The resulting Date carries only hour, minute
                // and second, and those seed the picker.
                val parsedTime = SimpleDateFormat("HH:mm:ss").parse(timeText.toString())

                val recordDate = Calendar.getInstance()
                recordDate.time = parsedTime

                dayPickerDialog = TimeChooseYearMonthDayDialog()
                dayPickerDialog?.hour = recordDate.get(Calendar.HOUR_OF_DAY)
                dayPickerDialog?.second = recordDate.get(Calendar.SECOND)
                dayPickerDialog?.minute = recordDate.get(Calendar.MINUTE)
                dayPickerDialog?.setConfirmClickListener {
                    // Keeps selectedDate's year, 0-based month and day and replaces the time of
                    // day with the picked values before passing them to the panel.
                    val cal = Calendar.getInstance()
                    cal.timeInMillis = selectedDate
                    val year: Int = cal.get(Calendar.YEAR)
                    val month: Int = cal.get(Calendar.MONTH)
                    val day: Int = cal.get(Calendar.DAY_OF_MONTH)
                    recordPanel?.let { panel ->
                        val hour = dayPickerDialog?.hour!!
                        val minute = dayPickerDialog?.minute!!
                        val second = dayPickerDialog?.second!!
                        panel.setDateTime(year, month, day, hour, minute, second, true)
                    }
                    dayPickerDialog?.dismiss()
                }
                dayPickerDialog?.arguments = Bundle()
                dayPickerDialog?.show(
                    mHostFragment.fragment2.requireActivity().supportFragmentManager,
                    "TimeChooseYearMonthDayDialog"
                )
            }

            // Same sequence as a calendar selection: move the panel date, adopt it as
            // selectedDate, stop playback, refresh with auto-play, then switch to record mode
            // unless a message is playing.
            R.id.iot_record_date_pre -> {
                recordPanel?.let { panel ->
                    panel.moveToPreviousDay()
                    selectedDate = panel.date!!.time
                    panel.setDisplayDate(panel.date)
                    playbackControl.stopPlay()
                    refreshRecordList(true, false)
                    if (playbackControl.isPlayingMessage()) return
                    playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"), false)
                }
            }

            R.id.iot_record_date_next -> {
                recordPanel?.let { panel ->
                    panel.moveToNextDay()
                    selectedDate = panel.date!!.time
                    panel.setDisplayDate(panel.date)
                    playbackControl.stopPlay()
                    refreshRecordList(true, false)
                    if (playbackControl.isPlayingMessage()) return
                    playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"), false)
                }
            }

            else -> {}
        }
    }

    /**
     * Delivered on a background thread, so the handler hops to the UI thread before touching
     * fields. The task is always remembered, but it is started only while a new download is
     * waiting, and the flag is then cleared.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onRecordDownloadStarted(event: TaskRef) {
        mHostFragment.fragment2.activity?.runOnUiThread {
            downloadTask = event.task
            val task = downloadTask
            if (task != null && waitingDownload) {
                DownloadManager.start(task, downloadListener)
                waitingDownload = false
            }
        }
    }

    /**
     * The cloud edit delegate and the calendar popup are created here with the same parent. The
     * first of them needs mediaChannel, so loadChannel has to come first.
     */
    fun createRecordPanelView(inflater: LayoutInflater, parent: ViewGroup?): View {
        recordPanel = RecordPanelHolder(this, inflater, parent)
        recordPanel?.rootView?.findViewById<ConstraintLayout>(R.id.iot_record_show_tool)?.visibility = View.VISIBLE
        recordPanel?.setRecordEnabled(MediaPlayFuncSupportUtils.isSupport(mediaChannel, "cloudRecordManage"))
        recordPanel?.setSeekbarListener(seekbarListener)
        initCloudRecordView(parent)
        initCalendarView(parent)
        return recordPanel!!.rootView
    }

    fun disableEditButton() {
        val editButton = recordPanel?.rootView?.findViewById<ImageView>(R.id.record_edit_iv)
        editButton?.isEnabled = false
    }

    /**
     * Refreshes the calendar popup whenever playback stops.
     */
    override fun onPlayStop() {
        calendarView?.refresh()
    }

    /**
     * Cloud records always allow fast forward. Device records allow it only when channelRefs has
     * LocalRecordReplayForward, and not at all when there is no channel.
     */
    private fun isForwardAllowed(isCloud: Boolean): Boolean {
        if (!isCloud) {
            val allowed = mediaChannel?.channelRefs?.hasFeature("LocalRecordReplayForward") ?: false
            if (!allowed) {
                return false
            }
        }
        return true
    }

    /**
     * Starts the timer so the bars are visible when the view first appears.
     */
    override fun onPluginViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onPluginViewCreated(view, savedInstanceState)
        timerTaskHelper.start()
    }

    /**
     * Opens the calendar at selectedDate and fetches that date's marks.
     */
    fun showCalendarSeek() {
        calendarView?.show(selectedDate)
        seekToSelectedDate()
    }

    /**
     * 查看云存储视频
     */
    fun onCloudRecordsChanged(records: List<RecordInfo>) {
        // Opens the edit view with the records and switches the panel into edit mode, unless
        // DeviceUtils.isFastClick(1200L) reports true or the fragment has no view, in which case
        // it only logs.
        if (!DeviceUtils.isFastClick(1200L) && mHostFragment.fragment2.view != null) {
            cloudRecordView?.show(records)
            performEditClick(true)
            return
        }
        Logger.debug("PlayRecordVideoPlugin", "onCloudRecordViewEvent, isFastDoubleClick or rootView is null,reject !!!")
    }

    /**
     * Reset first so that only the marks in this array remain.
     */
    override fun setChannelStates(policies: BooleanArray) {
        calendarView?.resetCalendar()
        calendarView?.setMarks(policies)
    }

    fun hideToolbarButtons(errorCode: Int) {
        bottomBar?.setSpeedEnabled(false)
        bottomBar?.setSoundEnabled(false)
        bottomBar?.setRecordEnabled(false)
        bottomBar?.setPicEnabled(false)
    }

    /**
     * The panel shows the given position. When the entry is a cloud record and no message is
     * playing, sound and playback are disabled and the no-record tip is shown on the cover.
     */
    override fun setItemChecked(position: Int, isCloudRecord: Boolean) {
        recordPanel?.showError(position)
        if (playbackControl.isPlayingMessage()) return

        if (isCloudRecord) {
            bottomBar?.setSoundEnabled(false)
            bottomBar?.setPlaybackEnabled(false)
            playbackControl.coverView.showCoverTip(0, ViewR.string.play_module_media_play_no_record_here, false)
        }
    }

    /**
     * Reads the same MEDIA_DOCUMENT flag as refreshDocumentState: true opens the document, false
     * opens the password prompt. Without a channel nothing happens.
     */
    fun openPasswordDialog() {
        val channel = mediaChannel ?: return
        val isOpen = MMKVHelper.getInstance("MEDIA_DOCUMENT").getBoolean(
            MediaChannelFormater.getUniqueKey(channel.channelKey), false
        )
        if (isOpen) {
            playbackControl.openDocument()
        } else {
            playbackControl.openPassword()
        }
    }

    /**
     * The bottom bar gets the shared lazy ProgressBarListener.
     */
    fun createBottomBarView(inflater: LayoutInflater, parent: ViewGroup?): View {
        bottomBar = RecordOperViewHolder(this, inflater, parent)
        bottomBar?.setListener(listener)
        return bottomBar!!.rootView
    }

    /**
     * Hides the panel when the channel supports neither videoRecord nor cloudRecordManage.
     * Otherwise it shows loading and either asks the presenter or, on a cache hit, replays the
     * cached response through applyFilter with showVideoRecord and showRecordFilter both true.
     */
    fun queryRecords(delaySearch: Boolean, isCallFromTime: Boolean = false) {
        val channel = mediaChannel ?: return
        if (!MediaPlayFuncSupportUtils.isSupport(channel, "videoRecord") &&
            !MediaPlayFuncSupportUtils.isSupport(channel, "cloudRecordManage")
        ) {
            recordPanel?.hideRecordPanel()
        } else {
            recordPanel?.showLoading()
            val dateStr = DateUtils.formatMillis(selectedDate, "yyyyMMdd")
            if (!cloudRecordCache.containsKey(dateStr)) {
                presenter.queryCloudRecords(channel, selectedDate, delaySearch, isCallFromTime)
            } else {
                val recordResponse = cloudRecordCache[dateStr]
                if (recordResponse != null) {
                    applyFilter(recordResponse, delaySearch, true, true, isCallFromTime)
                }
            }
        }
    }

    fun queryLocalRecords(delaySearch: Boolean, isCallFromTime: Boolean = false, isToday: Boolean = true) {
        val channel = mediaChannel ?: return
        // The channel counts as reachable when it is online and either single-channel or in dev
        // state four. Dev state three shows no records and states one or two show the state on
        // both sides. An unreachable channel otherwise gets panel error 13002, and a reachable one
        // is queried only if it supports localVideoRecord.
        if (!(channel.isChannelOnline() && (!channel.isMultiChannel() || channel.isDevStateFour()))) {
            if (channel.isDevStateThree()) {
                recordPanel?.showNoRecord()
                return
            }
            if (channel.isDevStateOneOrTwo()) {
                recordPanel?.showDevState(channel.devState)
                return
            }
            recordPanel?.showError(13002)
        } else {
            if (channel.isDevStateThree()) {
                recordPanel?.showNoRecord()
                return
            }
            if (channel.isDevStateOneOrTwo()) {
                recordPanel?.showDevState(channel.devState)
                return
            }
            if (MediaPlayFuncSupportUtils.isSupport(channel, "localVideoRecord")) {
                recordPanel?.showLoading()
                val dateStr = DateUtils.formatMillis(selectedDate, "yyyyMMdd")
                if (!deviceRecordCache.containsKey(dateStr)) {
                    presenter.queryLocalRecords(channel, selectedDate, delaySearch, isCallFromTime, isToday)
                } else {
                    val recordResponse = deviceRecordCache[dateStr]
                    if (recordResponse != null) {
                        applyFilter(recordResponse, delaySearch, true, true, isCallFromTime)
                    }
                }
            } else {
                recordPanel?.hideRecordPanel()
            }
        }
    }

    fun setPlayer(s: String?) {
    }

    /**
     * Receives bottom bar drag events. The drag sends offsets in seconds from the start of the
     * current record.
     */
    inner class ProgressBarListener {
        fun onDragForbidden() {
            if (playbackControl.isRecording()) {
                SafeConfig.setLevelSafe(ViewR.string.play_record_no_drag_while_recordings)
            }
        }

        fun onProgressSeek(offsetSeconds: Int) {
            timerTaskHelper.start()
            val channel = mediaChannel
            if (playbackControl.recordInfo != null && channel != null) {
                // The target is startTime plus the offset in milliseconds; landing exactly on
                // endTime backs off 2000 ms. With startTime S, endTime S+60000 and offset 60, the
                // target equals endTime and playback starts at S+58000.
                val time = playbackControl.recordInfo!!.startTime + offsetSeconds * 1000
                playbackControl.playRecord(
                    channel,
                    playbackControl.recordInfo!!,
                    if (time == playbackControl.recordInfo!!.endTime) time - 2000 else time
                )
            }
        }

        /**
         * Cancels the bar timer so the bars stay up, and stops playback while there is a current
         * record.
         */
        fun onProgressStop() {
            timerTaskHelper.cancelTimer()
            if (playbackControl.recordInfo != null) {
                playbackControl.stopPlay()
            }
        }

        fun onProgressChanged(offsetSeconds: Int) {
            val entity = playbackControl.recordInfo
            if (entity != null) {
                val time = entity.startTime + offsetSeconds * 1000
                val seconds = time / 1000
                bottomBar?.updateProgress(seconds, entity)
                // Converts back to whole seconds since startTime: startTime 1000000 with offset 10
                // gives time 1010000, seconds 1010 and playOffsetSeconds 10.
                playOffsetSeconds = ((seconds * 1000 - entity.startTime) / 1000).toInt()
            }
        }
    }

    /**
     * On a progress sync, seeks to the last known offset, which restarts the current record where
     * it was.
     */
    inner class PlaybackListener : PlaybackControllerImpl.ProgressSyncListener {
        override fun onProgressSync() {
            listener.onProgressSeek(playOffsetSeconds)
        }
    }

    inner class EmptyPlayerListener : PlayerMarker

    inner class SeekbarPlaybackListener : SeekbarPlaybackCallback {
        /**
         * Puts the player into the empty state: record mode, stopped, no current or selected
         * record, every action button disabled, download state reset for the given side, and the
         * no-record tip on the cover.
         */
        override fun onStateChanged(isCloud: Boolean) {
            playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"))
            playbackControl.stopPlay()
            playbackControl.setRecordLoading(false)
            playbackControl.setCurrentRecord(null)
            recordPanel?.setSelectedRecord(null)
            bottomBar?.setSpeedVisible(isForwardAllowed(isCloud))
            bottomBar?.setSpeedEnabled(false)
            bottomBar?.setSoundEnabled(false)
            bottomBar?.setRecordEnabled(false)
            bottomBar?.setPicEnabled(false)
            updateToolbarState(null, isCloud)
            bottomBar?.setPlaybackEnabled(false)
            recordPanel?.setCloudTipVisibleState()
            playbackControl.coverView.showCoverTip(0, ViewR.string.play_module_media_play_no_record_here, false)
        }

        /**
         * Does nothing unless there is a channel and isChanged is set. Otherwise it stops without
         * the default argument, updates cover, download and toolbar state, switches mode, updates
         * speed controls before playRecord, and restarts the timer.
         */
        override fun playRecord(recordInfo: RecordInfo, timeStamp: Long, isChanged: Boolean, showLoading: Boolean) {
            Logger.debug(
                "PlayRecordVideoPlugin",
                "SeekbarPlaybackListenerImpl_playRecordInfo, startTime == $timeStamp , isChanged == $isChanged ,showLoading == $showLoading"
            )
            val channel = mediaChannel
            if (channel != null && isChanged) {
                playbackControl.stopPlay(false)
                showRecordThumbnail(recordInfo)
                updateDownloadState(recordInfo)
                updateToolbarState(recordInfo, recordInfo.isCloud)
                playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"), false)
                updateRecordControls(recordInfo)
                timerTaskHelper.start()
                playbackControl.playRecord(channel, recordInfo, timeStamp, showLoading)
                Logger.debug("PlayRecordVideoPlugin", "playRecordInfo")
            }
        }
    }

    /**
     * Scaling follows the pinch, and the end of a gesture resumes playback at scale 1. A tap
     * toggles the bars through the timer, except while a message is playing.
     */
    inner class ToolBarListener : GestureListener() {
        override fun onGestureEnd(index: Int) {
            super.onGestureEnd(index)
            playbackControl.resumePlayback()
            playerView?.setScale(1.0f)
        }

        override fun onGestureScale(index: Int, scale: Float) {
            super.onGestureScale(index, scale)
            playerView?.setScale(scale)
        }

        override fun onGestureTogglePlay(index: Int) {
            super.onGestureTogglePlay(index)
            if (playbackControl.isPlayingMessage()) {
                return
            }
            if (timerTaskHelper.isRunning()) {
                timerTaskHelper.stop()
            } else {
                timerTaskHelper.start()
            }
        }
    }

    /**
     * Player callbacks for the record stream. Most return early while a message is playing, so
     * only record playback changes the bottom bar.
     */
    inner class MessageVideoListener : VideoPlayerListener() {
        override fun onVideoError(playerId: Int, errorCode: Int, errorMessage: String?) {
            super.onVideoError(playerId, errorCode, errorMessage)
            playerView?.hideScale()
            if (playbackControl.isPlayingMessage()) return

            // Fatal and password errors get the default cover and the password flag. An already
            // visible encrypt dialog shows the error itself; otherwise the cover shows it for
            // player 0. Other codes only mark the cover as failed.
            if (ErrorCodeMapper.isFatalCode(errorCode) || ErrorCodeMapper.isPasswordError(errorCode)) {
                playbackControl.coverView.setCoverImage(playerId, BaseR.drawable.play_module_common_defaultcover_big)
                playbackControl.coverView.setPasswordError(playerId, ErrorCodeMapper.isPasswordError(errorCode))
                val dialog = VideoEncryptHelper.findEncryptDialog(mHostFragment.fragment2.requireActivity())
                if (dialog != null && dialog.isVisible) {
                    dialog.showError(ViewR.string.device_manager_password_error)
                } else {
                    playbackControl.showCoverError(0, ErrorCodeMapper.isPasswordError(errorCode), errorCode)
                }
            } else {
                playbackControl.coverView.setCoverFailed(playerId, errorCode)
            }

            bottomBar?.setRecordEnabled(false)
            bottomBar?.setSoundEnabled(false)
            bottomBar?.setSpeedEnabled(false)
            bottomBar?.setPicEnabled(false)
            bottomBar?.setPlaybackSelected(false)
        }

        override fun onVideoLoading(playerId: Int) {
            super.onVideoLoading(playerId)
            // While loading, every action is disabled and the progress jumps to the source's start
            // position before the first time tick arrives.
            if (!playbackControl.isPlayingMessage()) {
                Logger.debug("PlayRecordVideoPlugin", "MessageVideoViewListenerImpl onLoading not play message")
                playerView?.release()
                Logger.debug("PlayRecordVideoPlugin", "+++++" + mHostFragment.getCurrentState())

                // 播放状态
                bottomBar?.setSpeedEnabled(false)
                bottomBar?.setRecordEnabled(false)
                bottomBar?.setPicEnabled(false)
                bottomBar?.setSoundEnabled(false)
                bottomBar?.setPlaybackEnabled(false)

                // 时间
                val recordInfo = playbackControl.recordInfo
                if (recordInfo != null) {
                    val mediaSource = playbackControl.remoteSource
                    if (mediaSource != null) {
                        if (mediaSource is LCCloudSource) {
                            // Cloud sources give a second offset from the record start: offsetTime
                            // 30 on startTime S gives seekTime S+30000 and playOffsetSeconds 30.
                            // Net device sources give an absolute startPlayTime in seconds
                            // instead.
                            val seekTime = mediaSource.offsetTime * 1000 + recordInfo.startTime
                            bottomBar?.setRecordInfo(recordInfo)
                            bottomBar?.updateProgress(seekTime / 1000, recordInfo)
                            playOffsetSeconds = ((seekTime - recordInfo.startTime) / 1000).toInt()
                        } else if (mediaSource is LCNetDevSource) {
                            val seekTime = mediaSource.startPlayTime * 1000
                            bottomBar?.setRecordInfo(recordInfo)
                            bottomBar?.updateProgress(seekTime / 1000, recordInfo)
                            playOffsetSeconds = ((seekTime - recordInfo.startTime) / 1000).toInt()
                        }
                    }
                }
            }
        }

        /**
         * On pause only play/pause stays enabled, shown unselected.
         */
        override fun onVideoPause(playerId: Int) {
            super.onVideoPause(playerId)
            playerView?.hideScale()
            if (playbackControl.isPlayingMessage()) return

            bottomBar?.setRecordEnabled(false)
            bottomBar?.setSpeedEnabled(false)
            bottomBar?.setPicEnabled(false)
            bottomBar?.setSoundEnabled(false)
            bottomBar?.setPlaybackEnabled(true)
            bottomBar?.setPlaybackSelected(false)
        }

        override fun onVideoStart(playerId: Int) {
            super.onVideoStart(playerId)
            playbackControl.hideLoadingOverlay(mHostFragment.fragment2.activity, playerId)
            playerView?.setScale(1.0f)
            if (playbackControl.isPlayingMessage()) return

            bottomBar?.setPlaybackSelected(true)
            // Record and sound are enabled only at speed level 1.
            bottomBar?.setRecordEnabled(playbackControl.speedLevel == 1)
            bottomBar?.setSpeedEnabled(true)
            bottomBar?.setPicEnabled(true)
            bottomBar?.setSoundEnabled(playbackControl.speedLevel == 1)
            val channel = mediaChannel
            if (channel != null && MMKVHelper.getInstance("MEDIA_DOCUMENT").getBoolean(
                    MediaChannelFormater.getUniqueKey(channel.channelKey), false
                )
            ) {
                playbackControl.openPassword()
            } else {
                playbackControl.openDocument()
            }
            bottomBar?.setPlaybackEnabled(true)
        }

        override fun onVideoCoverProgress(playerId: Int, progress: Int) {
            super.onVideoCoverProgress(playerId, progress)
            playbackControl.coverView.updateCoverProgress(playerId, progress)
        }

        /**
         * Once the cover is shown, recording is enabled only at speed 1 while PLAYING, and the
         * vertical tool bar accepts touches again.
         */
        override fun onVideoCoverShow(playerId: Int) {
            super.onVideoCoverShow(playerId)
            playbackControl.coverView.setCoverStopped(playerId)
            bottomBar?.setRecordEnabled(playbackControl.speedLevel == 1 && playbackControl.playState == "PLAYING")
            bottomBar?.setRecordSelected(false)
            val toolBar = bottomBar?.rootView?.findViewById<PlaybackVerticalProgressBar>(R.id.vertical_tool_bar)
            toolBar?.setTouchable(true)
        }

        override fun onVideoCoverReady(playerId: Int, coverPath: String, status: Int) {
            super.onVideoCoverReady(playerId, coverPath, status)
            playbackControl.coverView.setCoverStopped(playerId)
            bottomBar?.setRecordEnabled(playbackControl.speedLevel == 1 && playbackControl.playState == "PLAYING")
            bottomBar?.setRecordSelected(false)
            val toolBar = bottomBar?.rootView?.findViewById<PlaybackVerticalProgressBar>(R.id.vertical_tool_bar)
            toolBar?.setTouchable(true)
        }

        /**
         * Disables touches on the vertical tool bar until onVideoCoverShow or onVideoCoverReady
         * enables them again.
         */
        override fun onVideoTouchStart(playerId: Int) {
            super.onVideoTouchStart(playerId)
            playbackControl.coverView.setCoverTouchStart(playerId)
            bottomBar?.setRecordSelected(true)
            val toolBar = bottomBar?.rootView?.findViewById<PlaybackVerticalProgressBar>(R.id.vertical_tool_bar)
            toolBar?.setTouchable(false)
        }

        override fun onVideoMute(playerId: Int, isMute: Boolean) {
            super.onVideoMute(playerId, isMute)
            bottomBar?.setSoundSelected(isMute)
        }

        /**
         * At the end of a stream that is neither a message nor busy, the cover shows the end state
         * when the panel's selection differs from the current record. The source is then rewound
         * with the current speed kept.
         */
        override fun onVideoPlayed(playerId: Int) {
            super.onVideoPlayed(playerId)
            playerView?.hideScale()
            playbackControl.onPlayEnd()
            if (!playbackControl.isPlayingMessage() && !playbackControl.isBusy()) {
                val mediaSource = playbackControl.remoteSource
                if (mediaSource != null) {
                    val panel = recordPanel
                    if (panel != null && !panel.isSelectedRecord(playbackControl.recordInfo)) {
                        playbackControl.coverView.showPlayEnd(playerId)

                        val recordInfo = playbackControl.recordInfo
                        if (recordInfo != null) {
                            recordPanel?.setPlaybackTime(recordInfo.endTime / 1000, recordInfo, false)
                        }

                        // Cloud and file sources rewind by offset 0, while the time source is set
                        // back to the record's absolute startTime.
                        if (mediaSource is LCCloudSource) {
                            mediaSource.setOffsetTime(0)
                            mediaSource.setSpeed(playbackControl.speedLevel)
                        } else if (mediaSource is LCTimeDevSource) {
                            mediaSource.setStartPlayTime(playbackControl.recordInfo!!.startTime)
                            mediaSource.setSpeed(playbackControl.speedLevel)
                        } else if (mediaSource is LCFileDevSource) {
                            mediaSource.setOffsetTime(0)
                            mediaSource.setSpeed(playbackControl.speedLevel)
                        }

                        val recordInfo1 = playbackControl.recordInfo
                        if (recordInfo1 != null) {
                            // The panel and bar are left at the record's end second, and the
                            // offset resets to 0.
                            val totalSeconds = recordInfo1.endTime / 1000
                            recordPanel?.setPlaybackTime(totalSeconds, recordInfo1)
                            bottomBar?.updateProgress(totalSeconds, recordInfo1)
                            playOffsetSeconds = 0
                        }
                    }
                }
                bottomBar?.setRecordEnabled(false)
                bottomBar?.setSpeedEnabled(false)
                bottomBar?.setPicEnabled(false)
                bottomBar?.setSoundEnabled(false)
                bottomBar?.setPlaybackSelected(false)
            }
        }

        override fun onVideoStop(playerId: Int) {
            super.onVideoStop(playerId)
            bottomBar?.setPlaybackSelected(false)
            bottomBar?.setRecordEnabled(false)
            bottomBar?.setSpeedEnabled(false)
            bottomBar?.setSoundEnabled(false)
            playbackControl.coverView.setCoverPlayed(playerId)
        }

        override fun onVideoTime(playerId: Int, timeStamp: Long) {
            super.onVideoTime(playerId, timeStamp)
            // A busy controller stops playback on the next time tick and ignores that tick.
            if (playbackControl.isBusy()) {
                playbackControl.stopPlay()
                return
            }
            if (playbackControl.isPlayingMessage()) {
                return
            }

            currentPlayTime = timeStamp

            // 更新播放进度
            val recordInfo = playbackControl.recordInfo
            // For device records on channels with SDplayByTime, the tick is in seconds and is
            // multiplied by 1000 to compare with the record's millisecond range. Outside that
            // range, when the panel has a next record, the entry at index - 1 becomes the current
            // record.
            if (recordInfo != null && !recordInfo.isCloud) {
                if (mediaChannel?.channelRefs?.hasFeature("SDplayByTime") == true) {
                    val startTime = recordInfo.startTime
                    val endTime = recordInfo.endTime
                    val duration = recordInfo.endTime - recordInfo.startTime
                    Logger.debug(
                        "dev_test_onPlayerTime",
                        "onPlayerTime: 当前时间戳：" + timeStamp + " , startTime:" + startTime + " ,endTime:" + endTime +
                                " ,duration/1000:" + duration / 1000 + " , duration" + (recordInfo.endTime - recordInfo.startTime)
                    )
                    val timeMillis = 1000 * timeStamp
                    if (timeMillis >= recordInfo.startTime && timeMillis <= recordInfo.endTime) {
                        bottomBar?.setRecordInfo(recordInfo)
                        val curIndex = recordPanel?.records?.indexOf(recordInfo)
                        Logger.debug("dev_test_onPlayerTime", "onPlayerTime: 播放当前录像,curIndex == $curIndex")
                    } else {
                        Logger.debug("dev_test_onPlayerTime", "onPlayerTime: 播放下一个录像")
                        if (recordPanel?.hasNextRecord(recordInfo) == true) {
                            val index = recordPanel?.records?.indexOf(recordInfo)
                            Logger.debug(
                                "dev_test_onPlayerTime",
                                "onPlayerTime: 播放下一个录像，有下一个录像,index == $index"
                            )
                            if (index != null) {
                                var nextRecord: RecordInfo? = null
                                val records = recordPanel?.records
                                if (records != null && !records.isEmpty()) {
                                    nextRecord = records[index - 1]
                                }
                                playbackControl.setCurrentRecord(nextRecord)
                                bottomBar?.setRecordInfo(recordInfo)
                            }
                        }
                    }
                }
            }

            val recordInfo2 = playbackControl.recordInfo
            if (recordInfo2 != null) {
                recordPanel?.setPlaybackTime(timeStamp, recordInfo2)
                bottomBar?.updateProgress(timeStamp, recordInfo2)
                // Whole seconds since the record start: timeStamp 1010 on startTime 1000000 gives
                // 10.
                playOffsetSeconds = ((timeStamp * 1000 - recordInfo2.startTime) / 1000).toInt()
            }
        }

        /**
         * The mode value is used as the speed level. Record and sound are enabled only at mode 1
         * while PLAYING.
         */
        override fun onVideoModeChanged(playerId: Int, viewCount: Int, mode: Int) {
            super.onVideoModeChanged(playerId, viewCount, mode)
            playbackControl.setSpeed(mode)
            bottomBar?.setRecordEnabled(mode == 1 && playbackControl.playState == "PLAYING")
            bottomBar?.setSoundEnabled(mode == 1 && playbackControl.playState == "PLAYING")
            bottomBar?.setSpeedLevel(mode)
        }
    }

    /**
     * Download callbacks can arrive off the UI thread, so each one posts to the activity. Each one
     * acts only when the task's recordId equals the current record's id.
     */
    inner class DownloadListener : DownloadEventListener {
        override var task: DownloadTask? = null

        private fun isCurrentRecord(): Boolean {
            return task?.recordId == playbackControl.recordInfo?.id
        }

        override fun onDelete() {
            Logger.debug("DownloadTask==", "onDownloadDelete")
            mHostFragment.fragment2.activity?.runOnUiThread {
                if (isCurrentRecord()) {
                    // onDelete and onFail set status 3 and onFinish sets 1; updateToolbarState
                    // counts only 0 and 2 as running.
                    task?.status = 3
                    bottomBar?.setDownloadNormal()
                    downloadDialog?.dismiss()
                }
            }
        }

        override fun onFinish() {
            Logger.debug("DownloadTask==", "onDownloadFinish")
            mHostFragment.fragment2.activity?.runOnUiThread {
                if (isCurrentRecord()) {
                    task?.status = 1
                    bottomBar?.setDownloadSuccess()
                    downloadDialog?.dismiss()
                    SafeConfig.setLevelSafe(ViewR.string.video_toast_download_to_file_success)
                }
            }
        }

        override fun onStart() {
            Logger.debug(
                "DownloadTask==",
                "onDownloadStart,downloadTask?.recordId ==" + task?.recordId +
                        " , playbackControl.recordInfo?.id == " + playbackControl.recordInfo?.id
            )
            mHostFragment.fragment2.activity?.runOnUiThread {
                if (isCurrentRecord()) {
                    task?.status = 0
                    bottomBar?.setDownloadingState()
                }
            }
        }

        override fun onError(code: Int) {
            mHostFragment.fragment2.activity?.runOnUiThread {
                if (isCurrentRecord()) {
                    Logger.debug("DownloadTask==", "onDownloadError:$code")
                    bottomBar?.setDownloadNormal()
                    // Code 5001 only shows a long toast. Codes 14, 15 and 11 ask for a password,
                    // provided an activity and a current record exist. If the password dialog is
                    // already showing, it just shows the error.
                    if (code == 5001) {
                        val errorTip = ErrorMessages.getErrorString(code, mHostFragment.fragment2.context)
                        val context = mHostFragment.fragment2.context
                        if (context != null) {
                            Toast.makeText(context, errorTip, Toast.LENGTH_LONG).show()
                        }
                    } else if (code == 14 || code == 15 || code == 11) {
                        if (mHostFragment.fragment2.activity != null && playbackControl.recordInfo != null) {
                            if (encryptInputDialog?.dialog?.isShowing == true) {
                                encryptInputDialog?.showError(ViewR.string.device_manager_password_error)
                                return@runOnUiThread
                            }
                            // Code 14 selects the device password title and text; 15 and 11 select
                            // the video encryption ones.
                            val isDeviceEncrypt = code == 14
                            val title: Int = if (isDeviceEncrypt) ViewR.string.device_manager_device_password
                            else ViewR.string.device_settings_video_encrypt
                            val messageResId: Int = if (isDeviceEncrypt) ViewR.string.play_module_dev_rtsp_auth_password_content
                            else ViewR.string.mobile_common_input_video_password_tip

                            // Any older dialog is dismissed and replaced, so only one password
                            // prompt exists at a time.
                            encryptInputDialog?.dismiss()
                            encryptInputDialog = null

                            encryptInputDialog = VideoEncryptInputDialog(
                                object : VideoEncryptInputDialog.VideoEncryptCallback {
                                    override fun onConfirm(index: Int, password: String, deviceEncrypt: Boolean) {
                                        // 下载失败，需要重新下载
                                        DownloadManager.downloadRecord(
                                            playbackControl.recordInfo!!,
                                            password,
                                            downloadListener
                                        )
                                    }

                                    override fun cancel() {
                                        encryptInputDialog?.dismiss()
                                    }
                                }, title, messageResId
                            )
                            encryptInputDialog!!.setLongPasswordMode(false)
                            encryptInputDialog!!.setTitle(title)
                            encryptInputDialog!!.setSubtitle(messageResId)
                            encryptInputDialog!!.showError(ViewR.string.device_manager_password_error)
                            encryptInputDialog!!.show(
                                mHostFragment.fragment2.requireActivity().supportFragmentManager, ""
                            )
                        }
                        // The code is stored on the task only for the password codes.
                        task?.errorCode = code
                    }
                }
            }
        }

        override fun onProgress(finishedSize: Long, totalSize: Long, recordId: Int) {
            Logger.debug(
                "DownloadTask==",
                "onDownloadProgress finishedSize = " + finishedSize + " totalSize = " + totalSize +
                        " recordId = " + task?.recordId + " recordInfo.id = " + playbackControl.recordInfo?.id
            )
            mHostFragment.fragment2.activity?.runOnUiThread {
                // Progress means the password was accepted, so an open password prompt is closed.
                if (encryptInputDialog?.dialog?.isShowing == true) {
                    encryptInputDialog?.dismiss()
                }
                if (isCurrentRecord()) {
                    val status = task?.status
                    // Sizes reach the dialog only while the status is 0 or 2, formatted by
                    // FileSizeFormatter.
                    if (status == 2 || status == 0) {
                        bottomBar?.setDownloadingState()
                        downloadDialog?.setProgressText(
                            FileSizeFormatter.formatSize(totalSize),
                            FileSizeFormatter.formatSize(finishedSize)
                        )
                    }
                }
            }
        }

        override fun onFail(code: Int) {
            Logger.debug("DownloadTask==", "onDownloadFail")
            mHostFragment.fragment2.activity?.runOnUiThread {
                if (isCurrentRecord()) {
                    task?.status = 3
                    bottomBar?.setDownloadNormal()
                    downloadDialog?.dismiss()
                    // No failure toast for 14, 15 or 11, because onError shows the password prompt
                    // for those codes.
                    if (code != 14 && code != 15 && code != 11) {
                        SafeConfig.setLevelSafe(ViewR.string.video_toast_download_to_file_fail)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * A multi-channel device is titled by its channel name. Otherwise the device name is used,
         * and a missing channel gives an empty string.
         */
        fun getDeviceName(channel: LCMediaChannel?): String {
            return if (channel != null && channel.isMultiChannel()) {
                channel.channelName
            } else {
                channel?.deviceName ?: ""
            }
        }
    }
}
