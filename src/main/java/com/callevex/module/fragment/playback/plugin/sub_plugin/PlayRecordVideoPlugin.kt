/*
 * Drives the record-playback panel of a playback screen: it picks cloud or device recordings for a
 * chosen day, plays them through PlaybackControllerImpl and keeps four view holders (title,
 * record, record list, operation bar) in step with player callbacks. Queries go out through
 * PlayRecordPresenter and come back via the RecordQueryView overrides, chiefly onQuerySuccess,
 * which caches each day's response, chooses a record to play or highlight and hands the day's list
 * to the list holder. Player events arrive through VideoViewListenerImpl and PlayerStateListener,
 * installed in onViewStateRestored; their UI updates land only if the create*View methods have
 * built the holders. Cloud downloads start from the download button and report back through
 * DownloadListenerImpl and an EventBus subscription, both switching to the UI thread. onDestroy
 * unregisters from EventBus and releases the dialogs, popups and holders kept in fields.
 */
package com.callevex.module.fragment.playback.plugin.sub_plugin

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import app.context.AppContext
import app.cache.MediaChannelCache
import app.cache.MmkvKeys
import app.config.ServerConfigProvider
import app.decode.CloudKeyResolver
import app.decode.ErrorCodeMapper
import app.dialog.DefaultDialogCallback
import app.dialog2.PlayerMarker
import app.download.data.DownloadRecordStore
import app.download.task.TaskRef
import app.download.listener.DownloadEventListener
import app.download.ProcessDownloadManager
import download.store.DownloadManager
import download.task.DownloadTask
import app.fileutil.ClickUtils
import app.fileutil.CryptoUtils
import app.fileutil.DateUtils
import app.fileutil.Logger
import app.handler2.ErrorMessages
import app.media.FileSizeFormatter
import app.media.VideoEncryptHelper
import app.media.task.TaskExecutor
import app.message.data.PlaybackEvent
import app.request.PlaybackRequest
import app.message.data.RecordResponse
import app.message.edit.CalendarPopup
import app.message.edit.LifeExhaustOverlay
import app.player.common.VideoViewAdapter
import app.player.window.WindowListenerAdapter
import app.playback.alarm.RecordQueryView
import app.playback.callback.PlaybackListener
import app.play.module.playback.record.edit.CloudRecordEditDelegate
import app.playback.title.PlaybackRecordTitleHolder
import app.playback.title.RecordBusViewHolder
import app.playback.title.RecordOperViewHolder
import app.playback.title.RecordViewHolder
import app.util2.JsonUtils
import app.ui.util.SafeConfig
import app.util.RepeatingTimer
import com.common.view.R.string
import com.common.view.common_view.widget.calendarview.CalenderView
import com.tellaza.pad.base.BasePlayPlugin
import com.tellaza.pad.base.R.drawable
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.db.utils.MMKVHelper
import com.tellaza.pad.entity.LiveErrorInfo
import com.tellaza.pad.entity.RecordInfo
import com.tellaza.pad.playback.ui.PlaybackVerticalProgressBar
import com.tellaza.pad.playback.ui.TimeChooseYearMonthDayDialog
import com.tellaza.pad.playback.ui.TimeChooseYearMonthDialog
import com.tellaza.pad.ui.DownLoadProgressDialog
import com.tellaza.pad.ui.VideoEncryptInputDialog
import com.tellaza.pad.utils.MediaPlayFuncSupportUtils
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.callevex.module.R.id
import com.callevex.module.fragment.playback.plugin.PlaybackPlugin
import com.callevex.module.fragment.playback.plugin.controller.PlaybackControllerImpl
import com.callevex.module.fragment.playback.plugin.sub_plugin.sub_presenter.PlayRecordPresenter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Observer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayRecordVideoPlugin(
    fragment: BasePlayPlugin<*, *>,
    private val playbackControl: PlaybackControllerImpl,
) : BasePlayPlugin<RecordQueryView, PlayRecordPresenter>(fragment.fragment),
    View.OnClickListener,
    RecordQueryView {

    companion object {
        private const val TAG = "PlayRecordVideoPlugin"
        private const val TAG_DOWNLOAD = "DownloadTask"
        private const val TAG_DOWNLOAD_ = "DownloadTask=="
        private const val TAG_MESSAGE = "PlayMessagePlugin"

        /**
         * Returns the channel name for a multi-channel device and the device name otherwise; a
         * null channel yields an empty string, so the title never receives null.
         */
        fun getDisplayName(channel: LCMediaChannel?): String {
            val name = if (channel != null && channel.isMultiChannel) {
                channel.channelName
            } else {
                channel?.deviceName ?: ""
            }
            return name
        }
    }

    /**
     * The enclosing plugin; permission requests, the hosting fragment and several clicks (edit
     * toolbar, back to live, speed) go through it.
     */
    private val parentPlugin: BasePlayPlugin<*, *> = fragment
    private var channel: LCMediaChannel? = null
    /**
     * Only the calendar day of this timestamp matters for the caches, whose keys are formatted as
     * yyyyMMdd, so any time within a day maps to the same entry.
     */
    private var selectedDate: Long = System.currentTimeMillis() //选择的时间戳
    /**
     * Keyed by yyyyMMdd; cleared in setChannel because the keys carry no channel identity, and
     * each cloud result replaces its day's entry whole.
     */
    private val recordsByDate = HashMap<String, RecordResponse>()//云录像
    /**
     * Keyed like recordsByDate, but later device pages are merged into the cached object in place
     * by onQuerySuccess rather than replacing it.
     */
    private val localRecordCache = HashMap<String, RecordResponse>()//本地录像
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set to 2 while the countdown prompt started in onStreamInfo is active and back to 0 when it
     * ends or is cancelled; the pop_comment_part2 click acts only in state 2.
     */
    private var countdownState = 0
    private var calendarPopup: CalendarPopup? = null
    private var exhaustOverlay: LifeExhaustOverlay? = null
    private var cloudEditDelegate: CloudRecordEditDelegate? = null
    private var passwordDialog: VideoEncryptInputDialog? = null
    /**
     * Seconds elapsed since the current record's start, updated by seeking, loading, time ticks
     * and finishing; the resume callback passes it to onSeekEnd to restart from the same spot.
     */
    private var recordPage: Int = 0

    override fun setRecordPage(index: Int) {
        recordPage = index
    }
    /**
     * True between starting a fresh download and the EventBus event that delivers its task, so
     * onRecordDownloadStarted attaches the listener for that request and then clears the flag.
     */
    private var pendingDownload = false
    /**
     * Task received in onRecordDownloadStarted; the progress dialog's cancel action cancels this
     * task through ProcessDownloadManager.
     */
    var downloadTask: DownloadTask? = null

    private var playPosition: Long = 0
    private var mediaTypeKey = "LC_MEDIA_TYPE_MESSAGE"

    private var recordHolder: RecordViewHolder? = null
    private var titleHolder: PlaybackRecordTitleHolder? = null
    private var recordBusHolder: RecordBusViewHolder? = null
    private var operHolder: RecordOperViewHolder? = null

    private val stopListener = PlaybackStopListener()
    /**
     * Stays true until a query result with isFirst set arrives; while it is true, onQuerySuccess
     * takes its first-load branch and picks the response's first record.
     */
    private var initialLoad = true

    private val recordSelectListener = RecordSelectListener()
    private val downloadListener = DownloadListenerImpl()
    private var downloadDialog: DownLoadProgressDialog? = null
    private var dayDialog: TimeChooseYearMonthDayDialog? = null

    /**
     * These formatters are used only by getEndTime, to build the selected day's 23:59:59 timestamp
     * in the default time zone.
     */
    private val yearFormat = SimpleDateFormat("yyyy")
    private val monthFormat = SimpleDateFormat("MM")
    private val dayFormat = SimpleDateFormat("dd")
    private val dateTimeFormat1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Created on first use; handed to the operation bar holder and also called by the resume
     * callback to seek.
     */
    val progressBarListener by lazy { ProgressBarListenerImpl() }
    /**
     * Timer with a 3000 ms period whose onStart shows the title, operation bar and record
     * container and whose onFinish hides them; a new playback request, a seek end, a single tap or
     * view creation starts it again.
     */
    private val timerHelper by lazy { RepeatingTimer(3000L, object : RepeatingTimer.TimerListener {
        override fun onFinish() {
            titleHolder?.setVisible(false)
            operHolder?.setVisible(false)
            recordHolder?.setContainerVisible(false)
        }

        override fun onStart() {
            titleHolder?.setVisible(true)
            operHolder?.setVisible(true)
            recordHolder?.setContainerVisible(true)
        }
    }, 0L) }
    private val videoViewListener by lazy { VideoViewListenerImpl() }

    /**
     * Loads the cloud list for the selected day: a channel lacking both videoRecord and
     * cloudRecordManage gets the no-ability state, a cached day is replayed through onQuerySuccess
     * at once, and an uncached day goes to the presenter. Without a channel nothing happens.
     */
    fun queryRecordsForDate(isAutoPlay: Boolean, loadMore: Boolean = false) {
        val curChannel = channel
        if (curChannel != null) {
            if (!MediaPlayFuncSupportUtils.isFuncSupported(curChannel, "videoRecord") &&
                !MediaPlayFuncSupportUtils.isFuncSupported(curChannel, "cloudRecordManage")) {
                recordBusHolder?.showNoRecordAbility()
                return
            }
            recordBusHolder?.showQuerying()
            // 查询日期Key
            val queryDateString = DateUtils.formatMillis(selectedDate, "yyyyMMdd")
            // 检查缓存
            if (!recordsByDate.containsKey(queryDateString)) {
                presenter.queryCloudRecords(curChannel, selectedDate, isAutoPlay, loadMore)
            } else {
                // 从缓存加载
                recordsByDate[queryDateString]?.let {
                    // Cached replay passes isRefresh and isFirst as true and forwards loadMore as
                    // isInit, so onQuerySuccess re-files the same response and redoes the record
                    // selection without a network round trip.
                    onQuerySuccess(it, isAutoPlay, true, true, loadMore, false)
                }
            }
        }
    }

    /**
     * Loads device-side recordings for the selected day after gating on device state, then uses
     * the local cache or the presenter as the cloud path does; isCurrentDay is only forwarded to
     * the presenter.
     */
    fun queryDeviceRecords(isAutoPlay: Boolean, loadMore: Boolean = false, isCurrentDay: Boolean = true) {
        val channelData = channel
        if (channelData != null) {
            // A channel counts as unreachable when the device is offline and either it is
            // single-channel or this channel is offline too; even then the sleep and upgrade
            // states take precedence over the error 13002 screen.
            if (channelData.isOffline() && (!channelData.isMultiChannel || channelData.isChannelOffline())) {
                if (channelData.isSleeping()) {
                    recordBusHolder?.showSleepState()
                    return
                }
                if (channelData.isUpgrading()) {
                    recordBusHolder?.showUpgradeState(channelData.getUpgradeProgress())
                    return
                }
                recordBusHolder?.showError(13002)
                return
            }

            // An online device can still be sleeping or upgrading; either state stops the query
            // before the localVideoRecord ability check.
            if (channelData.isSleeping()) {
                recordBusHolder?.showSleepState()
                return
            }
            if (channelData.isUpgrading()) {
                recordBusHolder?.showUpgradeState(channelData.getUpgradeProgress())
                return
            }
            if (!MediaPlayFuncSupportUtils.isFuncSupported(channelData, "localVideoRecord")) {
                recordBusHolder?.showNoRecordAbility()
                return
            }
            recordBusHolder?.showQuerying()
            // 查询日期Key
            val queryDateString = DateUtils.formatMillis(selectedDate, "yyyyMMdd")
            Logger.d(TAG, "queryDeviceRecordInfos , queryDateString == $queryDateString , cacheLocalList.containsKey(queryDateString) == ${localRecordCache.containsKey(queryDateString)} ,isCurrentDay == $isCurrentDay")
            // 检查缓存
            if (!localRecordCache.containsKey(queryDateString)) {
                presenter.queryDeviceRecords(channelData, selectedDate, isAutoPlay, loadMore, isCurrentDay)
            } else {
                Logger.d(TAG, "queryDeviceRecordInfos , cacheLocalList[queryDateString] == ${localRecordCache[queryDateString]} , isCurrentDay == $isCurrentDay")
                localRecordCache[queryDateString]?.let {
                    onQuerySuccess(it, isAutoPlay, true, true, loadMore, false)
                }
            }
        }
    }

    /**
     * Re-queries the calendar marks for selectedDate; the record list itself is not reloaded here.
     */
    fun resetCurrentDate() {
        refreshRecordsFor(selectedDate)
    }

    /**
     * A failed mark query resets the calendar so stale marks are not left showing.
     */
    override fun onMarksQueryFailed(code: Int) {
        calendarPopup?.resetCalendar()
    }

    // 刷新指定日期的录像
    private fun refreshRecordsFor(date: Long) {
        val channel = channel
        if (channel != null) {
            if (recordBusHolder?.isCloudType() == true) {
                presenter.queryCloudRecordMarks(channel, date)
            } else {
                presenter.queryDeviceRecordMarks(channel, date)
            }
        }
    }

    /**
     * Builds the title bar and sets its text from the current channel; if channel is still null
     * the title is an empty string.
     */
    fun createView(inflater: LayoutInflater, group: ViewGroup?): View {
        titleHolder = PlaybackRecordTitleHolder(this, inflater, group)
        titleHolder?.setTitle(getDisplayName(channel))
        return titleHolder!!.rootView
    }

    /**
     * Also registers the resume callback on the controller, so a resumed player seeks back to
     * recordPage through onSeekEnd.
     */
    fun createRecordView(inflater: LayoutInflater, group: ViewGroup?): View {
        recordHolder = RecordViewHolder(this, inflater, group)
        recordHolder!!.listener = recordSelectListener
        playbackControl.setResumeCallback(ResumeCallbackImpl())
        return recordHolder!!.rootView
    }

    /**
     * Builds the record list panel; the edit delegate and calendar popup are created here because
     * they need the parent group, and each ensure method builds its object only once. The edit
     * button is enabled only when the channel supports cloudRecordManage.
     */
    fun createRecordBusView(inflater: LayoutInflater, group: ViewGroup?): View {
        recordBusHolder = RecordBusViewHolder(this, inflater, group)
        recordBusHolder?.rootView?.findViewById<ConstraintLayout>(id.iot_record_show_tool)?.visibility = View.VISIBLE
        recordBusHolder?.setEditEnabled(MediaPlayFuncSupportUtils.isFuncSupported(channel, "cloudRecordManage"))
        recordBusHolder?.setPlayListener(stopListener)
        ensureCloudEdit(group)
        ensureCalendarPopup(group)
        return recordBusHolder!!.rootView
    }

    fun createOperView(inflater: LayoutInflater, group: ViewGroup?): View {
        operHolder = RecordOperViewHolder(this, inflater, group)
        operHolder?.setPlaybackListener(progressBarListener)
        return operHolder!!.rootView
    }

    // 选择年月
    private fun seekToTime(currentDate: Long) {
        // The year/month picker is sized to the calendar popup's current height, or 0 when there
        // is no popup.
        val yearMonthHeight = calendarPopup?.popupView?.height ?: 0
        val date = Date(currentDate)
        val dateCalendar = Calendar.getInstance()
        dateCalendar.time = date
        val dialog = TimeChooseYearMonthDialog()
        dialog.setSelectedYear(dateCalendar[Calendar.YEAR])
        // Calendar months are zero-based, so the dialog gets month+1 and the confirm handler
        // subtracts 1 again; month index 0 appears as 1 in the picker.
        dialog.setSelectedMonth(dateCalendar[Calendar.MONTH] + 1)
        dialog.setDialogHeight(yearMonthHeight)
        dialog.setConfirmClickListener(
            View.OnClickListener {
                Logger.d(
                    TAG,
                    "setConfirmButtonClickListener,dialog.getSelectedYear() == " + dialog.getSelectedYear() + ", dialog.getSelectedMonth() == " + dialog.getSelectedMonth() + " "
                )
                // 更新日历日期
                val calendar = dateCalendar.clone() as Calendar
                calendar[Calendar.YEAR] = dialog.getSelectedYear()
                calendar[Calendar.MONTH] = dialog.getSelectedMonth() - 1
                // The calendar and mark query move to day 1 of the chosen month at 00:00:00.000,
                // whatever day was selected before.
                calendar[Calendar.DAY_OF_MONTH] = 1
                calendar[Calendar.HOUR_OF_DAY] = 0
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0
                calendar[Calendar.MILLISECOND] = 0
                calendarPopup?.selectDate(calendar)
                refreshRecordsFor(calendar.timeInMillis)
                dialog.dismiss()
            }
        )
        dialog.arguments = Bundle()
        dialog.show(parentPlugin.fragment.requireActivity().supportFragmentManager, "TimeChooseYearMonthDialog")
    }

    /**
     * Disables the picture, record, sound and speed buttons together.
     */
    fun resetControls(stateKey: Int) {
        operHolder?.setPicEnabled(false)
        operHolder?.setRecordEnabled(false)
        operHolder?.setSoundEnabled(false)
        operHolder?.setSpeedEnabled(false)
    }

    fun ignoreText(text: String) {}

    /**
     * Starts or resumes a download of the record loaded in the controller once write permission is
     * held; without it the permission is requested and RecordStartStub re-enters this method on
     * grant. With no current record nothing happens and no dialog appears.
     */
    fun startDownloadFile() {
        if (parentPlugin.permissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            val recordInfo = playbackControl.recordInfo
            if (recordInfo != null) {
                // 查找现有下载任务
                val existingTask = DownloadRecordStore.getInstance().findByRecordId(recordInfo.stringId)
                if (existingTask == null) {
                    // A fresh download learns its task later in onRecordDownloadStarted; this flag
                    // lets that handler attach downloadListener.
                    pendingDownload = true
                    Logger.d(TAG_DOWNLOAD, "click_startDownLoad,existDownloadTask == null")
                    DownloadManager.reset()
                    // The decryption password is resolved from the record, the channel's device
                    // password encrypted with the server secret key and the record's did, and
                    // whether the channel supports TCM; a missing channel falls back to an empty
                    // password and false.
                    val decryptionKey = CloudKeyResolver.INSTANCE.getDecryptPassword(
                        recordInfo,
                        CryptoUtils.encrypt(
                            ServerConfigProvider.getInstance().getSecretKey(),
                            channel?.mediaConfig?.devicePassword ?: "",
                            recordInfo.did
                        ),
                        channel?.mediaConfig?.isSupportTCM() ?: false
                    )
                    DownloadManager.startDownload(recordInfo, decryptionKey, downloadListener)
                } else {
                    Logger.d(TAG_DOWNLOAD, "click_startDownLoad,existDownloadTask != null")
                    DownloadManager.reset()
                    ProcessDownloadManager.getInstance(AppContext.getAppContext()).addAndStart(existingTask)
                    DownloadManager.attachListener(existingTask, downloadListener)
                }
                // Both paths open the progress dialog, which DownloadListenerImpl updates with
                // sizes and closes on completion or failure.
                showDownloadDialog()
            }
        } else {
            parentPlugin.requestPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                RecordStartStub()
            )
        }
    }

    /**
     * Permission callback that retries startDownloadFile once write permission is granted.
     */
    internal inner class RecordStartStub : DefaultDialogCallback() {
        override fun onGranted() {
            startDownloadFile()
        }
    }

    /**
     * Central result handler for cloud and device lists, whether fresh from the presenter or
     * replayed from a cache: it files the response under the selected day, picks a record to play
     * or highlight, then gives the day's list to the list holder. isRefresh replaces a cached
     * device entry, isAppend chooses where a later page merges, isFirst ends the initial-load
     * phase and isInit forces the first-load selection branch.
     */
    override fun onQuerySuccess(
        recordResponse: RecordResponse,
        isAutoPlay: Boolean,
        isRefresh: Boolean,
        isFirst: Boolean,
        isInit: Boolean,
        isAppend: Boolean
    ) {
        // Device results on a channel whose device type is 2 show the exhaust overlay; cloud
        // results never do.
        var showExhaust = false
        if (!recordResponse.isCloud) {
            val deviceType: Int? = channel?.getDeviceType()
            if (deviceType != null && deviceType == 2) {
                showExhaust = true
            }
        }
        if (showExhaust) {
            exhaustOverlay?.show()
        }
        Logger.d(TAG, "queryDeviceRecordInfos , recordResponse == " + recordResponse.toString() + " , isAutoPlay == " + isAutoPlay + ", isInit == " + isInit)
        val todayStr = DateUtils.formatMillis(selectedDate, "yyyyMMdd")
        var hasSdRecord = false
        if (recordResponse.isCloud) {
            recordsByDate[todayStr] = recordResponse
            val chapterMedia = channel
            // For an unshared channel with SD card support, hasSdRecord is true when the SD status
            // is 0 or 3; it is computed for cloud results only and stays false for device results.
            if (chapterMedia != null && !(chapterMedia.getShareInfo()?.isShared() ?: false)
                && channel!!.getAbilities().isSdCardSupported()) {
                hasSdRecord = channel?.getSdCardStatus() == 0 || 3 == channel?.getSdCardStatus()
            }
        } else {
            // A refresh replaces the device entry; otherwise records and slices are appended when
            // isAppend is true and inserted at the front when false, and a missing entry is simply
            // stored. Example: cached [B, C] plus a page [A] with isAppend false becomes [A, B,
            // C].
            if (isRefresh) {
                localRecordCache[todayStr] = recordResponse
            } else {
                val cached = localRecordCache[todayStr]
                if (cached != null) {
                    if (isAppend) {
                        cached.recordInfos.addAll(recordResponse.recordInfos)
                        cached.recordSlices.addAll(recordResponse.recordSlices)
                    } else {
                        cached.recordInfos.addAll(0, recordResponse.recordInfos)
                        cached.recordSlices.addAll(0, recordResponse.recordSlices)
                    }
                } else {
                    localRecordCache[todayStr] = recordResponse
                }
            }
        }
        // Only device results on an unshared channel with cloud storage status 0, SD card support
        // and SD status 0 set showAlarmRecord, which is passed on to the list holder.
        var showAlarmRecord = false
        val chapterMedia = channel
        if (!recordResponse.isCloud && chapterMedia != null) {
            showAlarmRecord = !chapterMedia.getShareInfo().isShared() && chapterMedia.getCloudStorageStatus() == 0
                && chapterMedia.getAbilities().isSdCardSupported() && chapterMedia.getSdCardStatus() == 0
        }
        // 计算基准日期（当天00:00:00）
        val cal = Calendar.getInstance()
        cal.timeInMillis = selectedDate
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        // baseDateTime anchors the list holder's timeline to local midnight of the selected day.
        val baseDateTime = cal.timeInMillis
        val recordCount = recordResponse.recordInfos.size
        var recordInfo: RecordInfo? = null
        // Later loads, once the initial phase is over and isInit is false: with records and
        // autoplay, the last record of the day's cached list plays, falling back to the response's
        // last record; without autoplay the first record is only highlighted. Example: cached [R0,
        // R1, R2] with autoplay plays R2.
        if (!initialLoad && !isInit) {
            Logger.d(TAG, "queryDeviceRecordInfos , init == false , count == $recordCount")
            if (recordCount > 0) {
                val currentDateRecords = if (recordResponse.isCloud) {
                    recordsByDate[todayStr]?.recordInfos
                } else {
                    localRecordCache[todayStr]?.recordInfos
                }
                if (isAutoPlay) {
                    val info: RecordInfo = if (currentDateRecords != null) {
                        (if (currentDateRecords.size > 0) {
                            currentDateRecords[currentDateRecords.size - 1]
                        } else {
                            recordResponse.recordInfos[recordCount - 1]
                        }) ?: recordResponse.recordInfos[recordCount - 1]
                    } else {
                        recordResponse.recordInfos[recordCount - 1]
                    }
                    recordInfo = info
                    // The current stream is stopped before the cover, playback mode and operation
                    // buttons switch and the new record starts, bounded by getEndTime.
                    playbackControl.stop()
                    val playChannel = channel
                    if (playChannel != null) {
                        updateCoverWithInfo(info)
                        playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"))
                        updateOperButtonsState(info)
                        playbackControl.playRecord(playChannel, info, info.startTime, getEndTime())
                        updateDownloadState(info)
                        updateOperButtons(info, recordResponse.isCloud)
                    }
                } else {
                    recordInfo = if (currentDateRecords != null && currentDateRecords.size > 0) {
                        currentDateRecords[0]
                    } else {
                        recordResponse.recordInfos[0]
                    }
                }
            } else {
                // An empty result with autoplay stops the player and runs the stop listener, which
                // clears the current record and shows the no-record tip.
                if (isAutoPlay) {
                    playbackControl.stop()
                    stopListener.onStateChanged(recordResponse.isCloud)
                }
            }
        } else {
            // First-load branch: initialLoad is cleared only when isFirst is set, and the
            // response's own first record is chosen, played only with autoplay.
            if (initialLoad && isFirst) {
                initialLoad = false
            }
            Logger.d(TAG, "queryDeviceRecordInfos , init == true , count == $recordCount")
            if (recordCount > 0) {
                val info: RecordInfo = recordResponse.recordInfos[0]
                recordInfo = info
                if (isAutoPlay) {
                    val playChannel = channel
                    if (playChannel != null) {
                        updateCoverWithInfo(info)
                        playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"))
                        updateOperButtonsState(info)
                        playbackControl.playRecord(playChannel, info, info.startTime, getEndTime())
                        updateDownloadState(info)
                        updateOperButtons(info, recordResponse.isCloud)
                    }
                }
            } else {
                if (isAutoPlay) {
                    stopListener.onStateChanged(recordResponse.isCloud)
                }
            }
        }
        // 更新UI
        if (recordResponse.isCloud) {
            val cloudResponse = recordsByDate[todayStr]
            if (cloudResponse != null) {
                if (recordBusHolder == null || !recordBusHolder!!.isLocalType()) {
                    recordBusHolder?.showRecords(isFirst, cloudResponse, Date(baseDateTime), hasSdRecord, showAlarmRecord, recordInfo)
                }
                return
            }
        }
        localRecordCache[todayStr]?.let {
            if (recordBusHolder != null && recordBusHolder!!.isLocalType()) {
                // isAppend is passed along so the holder can place the new page the same way the
                // cache merged it.
                recordBusHolder?.showRecords(isFirst, it, Date(baseDateTime), hasSdRecord, showAlarmRecord, recordInfo, isAppend)
            }
        }
    }

    /**
     * Loads the record's thumbnail as the cover with the key cached for its did, cid and pid; when
     * that key is null or empty the did itself is used as the key.
     */
    private fun updateCoverWithInfo(recordInfo: RecordInfo) {
        // 更新背景图
        val coverKey = MediaChannelCache.getDecryptKey(recordInfo.did, recordInfo.cid.toString(), recordInfo.pid)
        val keyForCover = if (TextUtils.isEmpty(coverKey)) recordInfo.did else coverKey
        playbackControl.setCoverVisible(false)
        playbackControl.loadCover(recordInfo.backgroudThumbUrl, keyForCover)
    }

    /**
     * Shows the playing mark only while a loaded record is playing, paused or loading and matches
     * the list holder's mode: device records in device mode, cloud records in cloud mode; a
     * mismatch hides it and other player states leave it untouched.
     */
    fun updateRecordPlaybackState() {
        val state = playbackControl.getPlayState()
        val holder = recordBusHolder
        if (holder != null && !holder.isCloudType()) {
            val recordInfo: RecordInfo? = playbackControl.recordInfo
            if (recordInfo != null && (state == "PLAYING" || state == "PAUSE" || state == "LOADING")) {
                if (recordInfo.isCloud) {
                    recordBusHolder?.hidePlayingMark()
                    return
                }
                recordBusHolder?.showPlayingMark()
            }
        } else {
            val recordInfo: RecordInfo? = playbackControl.recordInfo
            if (recordInfo != null && (state == "PLAYING" || state == "PAUSE" || state == "LOADING")) {
                if (recordInfo.isCloud) {
                    recordBusHolder?.showPlayingMark()
                    return
                }
                recordBusHolder?.hidePlayingMark()
            }
        }
    }

    fun setRecordBusVisible(visible: Boolean) {
        recordBusHolder?.setListVisible(visible)
    }

    fun setRecordToolVisible(visible: Boolean) {
        recordBusHolder?.setToolVisible(visible)
    }

    /**
     * Asks the parent to change its toolbar by tagging the edit image with the wanted visibility
     * and passing that view to the parent's onClick; if the view is not found, null is passed.
     */
    private fun setToolBarVisible(visible: Boolean) {
        // 通过编辑按钮把点击事件交给父插件
        val editIv = recordBusHolder?.rootView?.findViewById<ImageView?>(id.record_edit_iv)
        editIv?.tag = visible
        parentPlugin.onClick(editIv)
    }

    /**
     * Download button state: device records hide the toolbar; for cloud records with
     * cloudRecordManage, a downloaded file shows success, a stored task with status 0 or 2 shows
     * downloading and any other status or no task shows the normal button. Without a record or
     * that ability the download button is hidden.
     */
    private fun updateOperButtons(recordInfo: RecordInfo?, isCloud: Boolean) {
        if (!isCloud) {
            operHolder?.setToolBarVisible(false)
            return
        }
        operHolder?.setToolBarVisible(true)
        if (recordInfo != null && MediaPlayFuncSupportUtils.isFuncSupported(channel, "cloudRecordManage")) {
            if (DownloadManager.isDownloaded(recordInfo)) {
                operHolder?.showDownloadSuccess()
            } else {
                val existingTask = DownloadRecordStore.getInstance().findByRecordId(recordInfo.stringId)
                if (existingTask == null) {
                    operHolder?.showDownloadNormal()
                    return
                }
                val downloadState = existingTask.getStatus()
                if (downloadState != 0 && downloadState != 2) {
                    operHolder?.showDownloadNormal()
                } else {
                    operHolder?.showDownloading()
                }
            }
            return
        }
        operHolder?.setDownloadVisible(false)
    }

    /**
     * The replay button is shown when recordType is false and hidden when true; the call is
     * ignored before the list holder exists.
     */
    fun setReplayDisplay(recordType: Boolean) {
        val recordBus = recordBusHolder ?: return
        recordBus.setReplayVisible(!recordType)
    }

    /**
     * Wires the plugin once view state is back: presenter, EventBus, restored date and channel,
     * player listeners and the exhaust overlay. The isRegistered check is needed because EventBus
     * throws when the same subscriber registers twice.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?, state: Bundle?) {
        super.onViewStateRestored(savedInstanceState, state)
        presenter.attachView(this)
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        //恢复数据
        if (state != null) {
            mediaTypeKey = state.getString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")

            // A stored selected_date replaces the default of the current time only when the key is
            // present.
            if (state.containsKey("selected_date")) {
                selectedDate = state.getLong("selected_date")
            }

            // A single CHANNEL_UUID takes precedence over CHANNEL_UUID_ARRAY, of which only the
            // first entry is used; setChannel runs without refresh, so no query starts here.
            val curUUID = state.getString("CHANNEL_UUID")
            if (curUUID != null) {
                setChannel(curUUID, false)
            } else {
                val uuidList = state.getStringArrayList("CHANNEL_UUID_ARRAY")
                if (uuidList != null) {
                    uuidList[0]?.let {
                        setChannel(it, false)
                    }
                }
            }
        }

        playbackControl.setVideoViewListener(videoViewListener)
        playbackControl.setWindowListener(PlayerStateListener())
        // Controller notifications: a PlaybackRequest restarts the control timer, and a
        // PlaybackEvent is handled as playback starting in its window index.
        playbackControl.addObserver(Observer { observable, arg ->
            if (observable is PlaybackControllerImpl) {
                if (arg is PlaybackRequest) {
                    timerHelper.start()
                } else if (arg is PlaybackEvent) {
                    videoViewListener.onPlaying(arg.getIndex())
                }
            }
        })
        exhaustOverlay = LifeExhaustOverlay(parentPlugin.fragment.requireActivity())
    }

    /**
     * selectedDate is taken from the list holder's current date, or the current time without a
     * holder. Both caches are cleared because their date keys do not include the channel, and a
     * reload happens only when refresh is true, by the holder's mode.
     */
    fun setChannel(uuid: String, isAutoPlay: Boolean, refresh: Boolean = false) {
        val currentDate = recordBusHolder?.getCurrentDate() ?: Date()
        this.selectedDate = currentDate.time
        recordsByDate.clear()
        localRecordCache.clear()
        this.channel = MediaChannelCache.getChannel(uuid)

        if (refresh) {
            if (recordBusHolder?.isCloudType() == true) {
                queryRecordsForDate(isAutoPlay)
            } else {
                queryDeviceRecords(isAutoPlay)
            }
        }
    }

    /**
     * Starts the control timer as soon as the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timerHelper.start()
    }

    /**
     * Tears down in order: EventBus first so no further download events are delivered, then
     * dialogs, popups and the countdown, the holders, the presenter and finally the timer.
     */
    override fun onDestroy() {
        //注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        //消除弹窗
        downloadDialog?.dismiss()
        downloadDialog = null
        downloadTask = null
        dayDialog?.dismiss()
        dayDialog = null
        calendarPopup?.hide()
        calendarPopup = null
        cloudEditDelegate?.hide()
        cloudEditDelegate = null
        exhaustOverlay?.hide()
        exhaustOverlay = null
        passwordDialog?.dismiss()
        passwordDialog = null
        countDownTimer?.cancel()
        countDownTimer = null
        recordHolder?.release()
        recordBusHolder?.release()
        operHolder?.release()
        titleHolder?.release()
        presenter.detachView()
        presenter.release()
        timerHelper.stop()
    }

    // 显示日历并刷新
    fun showCalendarAndRefresh() {
        calendarPopup?.show(selectedDate)
        resetCurrentDate()
    }

    /**
     * Resets the speed to 1 unless a record (not a message) is already loaded and is of the same
     * kind, cloud or device, as the new one. Example: moving between two cloud clips keeps the
     * speed, moving from a cloud clip to a device clip resets it.
     */
    private fun updateOperButtonsState(recordInfo: RecordInfo) {
        val state = playbackControl
        val playbackRecordInfo = if (state.isPlayingMessage()) null else state.recordInfo
        val isPlaybackRecordInfo = if (playbackRecordInfo != null && playbackRecordInfo.isCloud == recordInfo.isCloud) null else state
        if (isPlaybackRecordInfo != null) {
            isPlaybackRecordInfo.setSpeed(1)
            operHolder?.setSpeedLevel(isPlaybackRecordInfo.getSpeed())
        }
        operHolder?.setSpeedVisible(isReplayEnabled(recordInfo.isCloud))
    }

    /**
     * Cloud records can always change speed; device records need the LocalRecordReplayForward
     * ability, and a missing channel counts as lacking it.
     */
    private fun isReplayEnabled(isCloud: Boolean): Boolean {
        if (!isCloud) {
            val enabled = channel?.getAbilities()?.hasAbility("LocalRecordReplayForward") ?: false
            if (!enabled) {
                return false
            }
        }
        return true
    }

    /**
     * Builds the calendar popup once; later calls keep the existing popup and its listener.
     */
    fun ensureCalendarPopup(parent: ViewGroup?) {
        if (calendarPopup == null) {
            calendarPopup = CalendarPopup(
                parentPlugin.fragment.requireActivity(),
                object : CalenderView.DateClickListener {
                    // Picking a day mirrors the previous/next-day buttons: the holder takes the
                    // new date, the player stops, the day's list is queried with autoplay, and the
                    // controller switches to record playback unless a message is playing.
                    override fun onDateSelected(date: Long) {
                        calendarPopup?.hide()
                        selectedDate = date
                        val recordBusHolder1 = recordBusHolder
                        if (recordBusHolder1 != null) {
                            recordBusHolder1.setCurrentDate(Date(selectedDate))
                            recordBusHolder1.refreshDate(false, recordBusHolder1.getCurrentDate())
                        }
                        playbackControl.stop()
                        queryRecordInfos(true)
                        if (playbackControl.isPlayingMessage()) {
                            return
                        }
                        playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"), false)
                    }

                    // Month paging moves selectedDate and refreshes the marks; the record list is
                    // not requeried here.
                    override fun onPrevMonth(time: Long) {
                        selectedDate = time
                        resetCurrentDate()
                    }

                    override fun onNextMonth(time: Long) {
                        selectedDate = time
                        resetCurrentDate()
                    }

                    override fun onTitleClick(time: Long) {
                        seekToTime(time)
                    }
                },
                parent
            )
        }
    }

    /**
     * Creates the edit delegate once, with the channel held at that moment, but clears its
     * observers on every call so repeated view creation leaves a single observer.
     */
    fun ensureCloudEdit(parent: ViewGroup?) {
        if (cloudEditDelegate == null) {
            cloudEditDelegate =
                CloudRecordEditDelegate(
                    parentPlugin,
                    channel,
                    parent
                )
        }
        cloudEditDelegate?.deleteObservers()
        cloudEditDelegate?.addObserver(Observer { _, arg ->
            setToolBarVisible(false)
            // The observer argument is read as a list of deleted record ids; any other value only
            // hides the toolbar.
            val list = arg as? List<*>
            if (list != null) {
                Logger.d(TAG, "onCloudRecordViewEvent,list.size == " + list.size)
                //编辑录像时，若正在播放的录像被删除，停止播放
                if (!playbackControl.isInLiveMode()) {
                    val playbackRecordInfo: RecordInfo? = playbackControl.recordInfo
                    if (list.contains(playbackRecordInfo?.id)) {
                        Logger.d(TAG, "onCloudRecordViewEvent,stopPlay")
                        playbackControl.stop()
                        parentPlugin.onClick(operHolder?.getBackToLiveText())
                    }
                }
                // When the holder reports that records were removed, record and playback controls
                // are disabled, the controller's current record is cleared and the no-record tip
                // is shown.
                if (recordBusHolder != null && recordBusHolder!!.removeRecords(list)) {
                    operHolder?.setRecordEnabled(false)
                    operHolder?.setPlaybackEnabled(false)
                    playbackControl.recordInfo = null
                    recordBusHolder?.setPlayingRecord(null)
                    playbackControl.getCoverAdapter().showTip(0, string.play_module_media_play_no_record_here, false)
                }

                recordBusHolder?.removeRecords(list)
            }
        })
    }

    inner class RecordSelectListener : PlayerMarker

    /**
     * On resume the player restarts recordPage seconds into the current record.
     */
    inner class ResumeCallbackImpl : PlaybackControllerImpl.ResumeCallback {
        override fun onResume() {
            progressBarListener.onSeekEnd(recordPage)
        }
    }

    /**
     * Seek-bar handler: onSeekStart pauses auto-hide and stops playback, onSeeking updates the
     * displayed time and recordPage, and onSeekEnd restarts the timer and plays from the chosen
     * offset.
     */
    inner class ProgressBarListenerImpl {
        /**
         * While the controller reports local recording, passes the no-drag-while-recording string
         * to SafeConfig.
         */
        fun checkDragWhileRecording() {
            if (playbackControl.isRecording()) {
                SafeConfig.setLevelSafe(string.play_record_no_drag_while_recordings)
            }
        }

        fun onSeekEnd(progress: Int) {
            timerHelper.start()
            if (playbackControl.recordInfo != null && channel != null) {
                val info = playbackControl.recordInfo!!
                // progress counts seconds from the record start. Example: startTime 1_000_000 ms
                // and progress 60 give 1_060_000; if that equals endTime, playback starts 2000 ms
                // earlier at 1_058_000 so it does not begin exactly at the end.
                val seekTime = info.startTime + progress * 1000
                playbackControl.playRecord(
                    channel!!,
                    playbackControl.recordInfo!!,
                    if (seekTime == playbackControl.recordInfo!!.endTime) seekTime - 2000 else seekTime,
                    getEndTime()
                )
            }
        }

        fun onSeekStart() {
            timerHelper.cancelTimer()
            if (playbackControl.recordInfo != null) {
                playbackControl.stop()
            }
        }

        fun onSeeking(progress: Int) {
            val info = playbackControl.recordInfo
            if (info != null) {
                // Same offset calculation as onSeekEnd, but seconds is truncated first. Example:
                // startTime 1_000_500 ms and progress 10 give seconds 1_010 and recordPage
                // (1_010_000 − 1_000_500) / 1000 = 9.
                val seekTime = info.startTime + progress * 1000
                val seconds = seekTime / 1000
                operHolder?.updateProgress(seconds, info)
                recordPage = ((seconds * 1000 - info.startTime) / 1000).toInt()
            }
        }
    }

    /**
     * Resets to an idle record state: record playback mode, player stopped and not playable,
     * current record cleared, operation buttons disabled, timeline reset and the no-record tip
     * shown. It runs on empty query results and is also given to the list holder.
     */
    inner class PlaybackStopListener : PlaybackListener {

        override fun onStateChanged(isCloud: Boolean) {
            playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"))
            playbackControl.stop()
            playbackControl.setPlayable(false)
            playbackControl.recordInfo = null
            recordBusHolder?.setPlayingRecord(null)
            operHolder?.setSpeedVisible(isReplayEnabled(isCloud))

            operHolder?.setPicEnabled(false)
            operHolder?.setRecordEnabled(false)
            operHolder?.setSoundEnabled(false)
            operHolder?.setSpeedEnabled(false)

            updateOperButtons(null, isCloud)

            operHolder?.setPlaybackEnabled(false)
            operHolder?.setLoadingVisible(false)

            recordBusHolder?.resetTimeline()
            playbackControl.getCoverAdapter().showTip(0, string.play_module_media_play_no_record_here, false)
        }

        /**
         * Called by the list holder; only a changed selection with a channel present restarts
         * playback, with stop(false) first, then cover, download state, buttons and mode switch
         * before the new stream starts.
         */
        override fun playRecord(recordInfo: RecordInfo, startTime: Long, isChanged: Boolean, showLoading: Boolean) {
            Logger.d(TAG, "SeekbarPlaybackListenerImpl_playRecordInfo, startTime == " + startTime + " , isChanged == " + isChanged + " ,showLoading == " + showLoading)
            val curChannel = channel
            if (curChannel != null && isChanged) {
                playbackControl.stop(false)
                updateCoverWithInfo(recordInfo)
                updateDownloadState(recordInfo)
                updateOperButtons(recordInfo, recordInfo.isCloud)
                playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"), false)
                updateOperButtonsState(recordInfo)
                playbackControl.playRecord(curChannel, recordInfo, startTime, getEndTime(), showLoading)
                Logger.d(TAG, "playRecordInfo")
            }
        }
    }

    // 播放器窗口监听
    inner class PlayerStateListener : WindowListenerAdapter() {
        override fun onZoomReset(index: Int) {
            super.onZoomReset(index)
            playbackControl.resetZoom()
            recordHolder?.setScaleText(1.0f)
        }

        /**
         * The holder's scale label follows each zoom change; a zoom reset also resets the
         * controller's zoom and shows 1.0.
         */
        override fun onZoomChanged(index: Int, scale: Float) {
            super.onZoomChanged(index, scale)
            recordHolder?.setScaleText(scale)
        }

        /**
         * Single taps during message playback are ignored; otherwise a running timer is fired at
         * once and an idle one is started again, toggling the overlay.
         */
        override fun onSingleTap(index: Int) {
            super.onSingleTap(index)
            if (playbackControl.isPlayingMessage()) {
                return
            }
            // 切换控件显示状态
            if (timerHelper.isRunning()) {
                timerHelper.onTimerFired()
            } else {
                timerHelper.start()
            }
        }
    }

    // 视频播放器视图监听实现类
    inner class VideoViewListenerImpl : VideoViewAdapter() {
        /**
         * Password and fatal errors switch the window to the default cover with a password view
         * and prompt for a password; other errors show the code on the cover.
         */
        override fun onPlayError(index: Int, code: Int, message: String?) {
            super.onPlayError(index, code, message)
            recordHolder?.hideLoading()
            if (playbackControl.isPlayingMessage()) {
                return
            }
            if (ErrorCodeMapper.INSTANCE.isPasswordError(code) || ErrorCodeMapper.INSTANCE.isFatalCode(code)) {
                playbackControl.getCoverAdapter().setCover(index, drawable.play_module_common_defaultcover_big)
                val info = playbackControl.recordInfo
                if (info != null && info.isCloud) {
                    // For cloud records the password view's flag is true only for code 4011.
                    playbackControl.getCoverAdapter().showPasswordView(0, code == 4011)
                } else {
                    // For device records a fatal code always sets the flag; a password error sets
                    // it only when the channel supports TCM.
                    val showPassword = if (!ErrorCodeMapper.INSTANCE.isFatalCode(code)) {
                        channel?.mediaConfig?.isSupportTCM() == true && ErrorCodeMapper.INSTANCE.isPasswordError(code)
                    } else {
                        true
                    }
                    playbackControl.getCoverAdapter().showPasswordView(0, showPassword)
                }
                // If the encryption dialog is already visible, the wrong-password error is shown
                // in it instead of issuing a second password request.
                val dialog = VideoEncryptHelper.INSTANCE.findEncryptDialog(parentPlugin.fragment.requireActivity())
                if (dialog != null && dialog.isVisible) {
                    dialog.showError(string.device_manager_password_error)
                } else {
                    playbackControl.requestPassword(0, ErrorCodeMapper.INSTANCE.isFatalCode(code), code)
                }
            } else {
                playbackControl.getCoverAdapter().showError(index, code)
            }
            // Whatever the error, the other controls are disabled while the play button stays
            // enabled and unselected so playback can be retried.
            operHolder?.setSoundEnabled(false)
            operHolder?.setRecordEnabled(false)
            operHolder?.setPicEnabled(false)
            operHolder?.setSpeedEnabled(false)
            operHolder?.setPlaybackSelected(false)
            operHolder?.setPlaybackEnabled(true)
        }

        /**
         * While loading, controls are disabled, the spinner is shown and the progress jumps to
         * where the source will begin.
         */
        override fun onLoading(index: Int) {
            super.onLoading(index)
            if (!playbackControl.isPlayingMessage()) {
                Logger.d(TAG, "MessageVideoViewListenerImpl onLoading not play message")
                recordHolder?.showLoading()
                Logger.d(TAG, "+++++" + (parentPlugin as? PlaybackPlugin)?.getDebugInfo())

                operHolder?.setPicEnabled(false)
                operHolder?.setSoundEnabled(false)
                operHolder?.setSpeedEnabled(false)
                operHolder?.setRecordEnabled(false)
                operHolder?.setPlaybackEnabled(false)
                operHolder?.setLoadingVisible(true)

                val currRecordInfo = playbackControl.recordInfo
                if (currRecordInfo != null) {
                    val apSource = playbackControl.getRecordSource()
                    if (apSource != null) {
                        // Cloud and file sources hold an offset in seconds from the record start;
                        // any other source is read as a time source holding an absolute start in
                        // ms. Example: startTime 1_000_000 and offsetTime 30 give playTime
                        // 1_030_000 and recordPage 30.
                        val playTime: Long = if (apSource is LCCloudSource) {
                            currRecordInfo.startTime + apSource.offsetTime * 1000
                        } else if (apSource !is LCFileDevSource) {
                            (apSource as LCTimeDevSource).startPlayTime
                        } else {
                            currRecordInfo.startTime + apSource.offsetTime * 1000
                        }
                        operHolder?.setRecordInfo(currRecordInfo)
                        operHolder?.updateProgress(playTime / 1000, currRecordInfo)
                        recordPage = ((playTime - currRecordInfo.startTime) / 1000).toInt()
                    }
                }
            }
        }

        /**
         * A stop leaves only the play button enabled and unselected; message playback keeps its
         * own state.
         */
        override fun onStop(index: Int) {
            super.onStop(index)
            recordHolder?.hideLoading()
            if (playbackControl.isPlayingMessage()) {
                return
            }
            operHolder?.setSoundEnabled(false)
            operHolder?.setPicEnabled(false)
            operHolder?.setSpeedEnabled(false)
            operHolder?.setRecordEnabled(false)
            operHolder?.setPlaybackEnabled(true)
            operHolder?.setPlaybackSelected(false)
        }

        /**
         * The controller hears of the start even for message playback; the rest only applies to
         * record playback.
         */
        override fun onPlaying(index: Int) {
            super.onPlaying(index)
            playbackControl.onPlayStarted(
                parentPlugin.fragment.activity,
                index
            )
            recordHolder?.setScaleText(1.0f)
            if (playbackControl.isPlayingMessage()) {
                return
            }
            playbackControl.getCoverAdapter().showPlaying(index, playbackControl.getPlayInfo())
            operHolder?.setPlaybackSelected(true)
            // Sound and local recording are enabled only at speed 1.
            operHolder?.setSoundEnabled(playbackControl.getSpeed() == 1)
            operHolder?.setPicEnabled(true)
            operHolder?.setSpeedEnabled(true)
            operHolder?.setRecordEnabled(playbackControl.getSpeed() == 1)
            // 按保存的声音状态开关声音
            val curChannel = channel
            // Sound follows the per-channel flag in the MEDIA_DOCUMENT MMKV store, which defaults
            // to off.
            if (curChannel != null && MMKVHelper.getInstance("MEDIA_DOCUMENT").getBoolean(MmkvKeys.documentKey(curChannel.uuid), false)) {
                playbackControl.openSound()
            } else {
                playbackControl.closeSound()
            }
            operHolder?.setPlaybackEnabled(true)
            updateRecordPlaybackState()
        }

        override fun onStreamChanged(index: Int, streamId: Int) {
            super.onStreamChanged(index, streamId)
            playbackControl.getCoverAdapter().updateStream(index, streamId)
        }

        /**
         * Buffering has ended: the vertical bar takes touches again and sound is enabled only at
         * speed 1 while playing; onCoverSaved applies the same reset.
         */
        override fun onResume(index: Int) {
            super.onResume(index)
            playbackControl.getCoverAdapter().hideBuffering(index)
            operHolder?.setSoundEnabled(playbackControl.getSpeed() == 1
                    && playbackControl.getPlayState() == "PLAYING")
            operHolder?.setBuffering(false)
            operHolder?.rootView?.findViewById<PlaybackVerticalProgressBar?>(id.vertical_tool_bar)?.setTouchable(
                true
            )
        }

        override fun onCoverSaved(index: Int, coverPath: String, code: Int) {
            super.onCoverSaved(index, coverPath, code)
            playbackControl.getCoverAdapter().hideBuffering(index)
            operHolder?.setSoundEnabled(playbackControl.getSpeed() == 1
                    && playbackControl.getPlayState() == "PLAYING")
            operHolder?.setBuffering(false)
            operHolder?.rootView?.findViewById<PlaybackVerticalProgressBar?>(id.vertical_tool_bar)?.setTouchable(
                true
            )
        }

        /**
         * While buffering, the vertical progress bar stops taking touches.
         */
        override fun onBuffering(index: Int) {
            super.onBuffering(index)
            playbackControl.getCoverAdapter().showBuffering(index)
            operHolder?.setBuffering(true)
            operHolder?.rootView?.findViewById<PlaybackVerticalProgressBar?>(id.vertical_tool_bar)?.setTouchable(
                false
            )
        }

        override fun onSoundChanged(index: Int, isOn: Boolean) {
            super.onSoundChanged(index, isOn)
            operHolder?.setSoundSelected(isOn)
        }

        /**
         * Code 3028 carries JSON with a countdown: the prompt is shown, countdownState becomes 2
         * and the countdown starts with countDownTime seconds. A parse failure is logged and
         * leaves the state unchanged.
         */
        override fun onStreamInfo(index: Int, code: Int, info: String?) {
            super.onStreamInfo(index, code, info)
            Logger.d(TAG, "onStreamInfo:" + playbackControl.isPlayingMessage() + " code:" + code + "  info:" + info)
            if (code == 3028 && info != null) {
                try {
                    val data = JsonUtils.parse<LiveErrorInfo>(info, LiveErrorInfo::class.java)
                    recordHolder?.showComment(true, string.device_popup_dormancy_immediately, string.play_live_view, false)
                    countdownState = 2
                    startCountDown(data?.countDownTime, index)
                } catch (e: Exception) {
                    Logger.d(TAG_MESSAGE, "onStreamInfo -catch:$e")
                }
            }
        }

        /**
         * At the end of a record outside message and live playback, the list holder is asked to
         * play the next one.
         */
        override fun onPlayFinished(index: Int) {
            super.onPlayFinished(index)
            recordHolder?.hideLoading()
            playbackControl.onPlayFinished()
            if (!playbackControl.isPlayingMessage() && !playbackControl.isInLiveMode()) {
                val apSource = playbackControl.getRecordSource()
                if (apSource != null) {
                    val holder = recordBusHolder
                    // playNextRecord returning false means nothing followed; only then is the
                    // finish cover shown and the source rewound, keeping the current speed.
                    if (holder != null && !holder.playNextRecord(playbackControl.recordInfo)) {
                        playbackControl.getCoverAdapter().showFinish(index)
                        val currRecordInfo = playbackControl.recordInfo
                        if (currRecordInfo != null) {
                            recordBusHolder?.updateProgress(currRecordInfo.endTime / 1000, currRecordInfo, false)
                        }
                        //录像结束跳转到当前录像开始位置
                        if (apSource is LCCloudSource) {
                            apSource.offsetTime = 0
                            apSource.speed = playbackControl.getSpeed()
                        } else if (apSource is LCTimeDevSource) {
                            apSource.startPlayTime = playbackControl.recordInfo!!.startTime
                            apSource.speed = playbackControl.getSpeed()
                        } else if (apSource is LCFileDevSource) {
                            apSource.offsetTime = 0
                            apSource.speed = playbackControl.getSpeed()
                        }
                        // Progress is left at the record's end and recordPage zeroed, so a resume
                        // starts from the beginning.
                        val lastRecordInfo = playbackControl.recordInfo
                        if (lastRecordInfo != null) {
                            val endSeconds = lastRecordInfo.endTime / 1000
                            recordBusHolder?.updateProgress(endSeconds, lastRecordInfo)
                            operHolder?.updateProgress(endSeconds, lastRecordInfo)
                            recordPage = 0
                        }
                    }
                }
                // Controls are disabled after every finish outside message and live playback, even
                // when a next record was started.
                operHolder?.setSoundEnabled(false)
                operHolder?.setPicEnabled(false)
                operHolder?.setSpeedEnabled(false)
                operHolder?.setRecordEnabled(false)
                operHolder?.setPlaybackSelected(false)
            }
        }

        override fun onPause(index: Int) {
            super.onPause(index)
            operHolder?.setPlaybackSelected(false)
            operHolder?.setSoundEnabled(false)
            operHolder?.setPicEnabled(false)
            operHolder?.setRecordEnabled(false)
            operHolder?.setSpeedEnabled(false)
            playbackControl.getCoverAdapter().showStopped(index)
        }

        /**
         * currentTime is in seconds, as the *1000 comparison against the record's millisecond
         * bounds shows.
         */
        override fun onPlayerTime(index: Int, currentTime: Long) {
            super.onPlayerTime(index, currentTime)
            // A time tick while in live mode stops the playback stream.
            if (playbackControl.isInLiveMode()) {
                playbackControl.stop()
                return
            }
            if (playbackControl.isPlayingMessage()) {
                return
            }
            playPosition = currentTime
            //SD卡回放按时间播放时，时间超出当前录像则切换到下一个录像
            val recordInfo = playbackControl.recordInfo
            // With the SDplayByTime ability, a position outside the current device record moves
            // the controller and operation bar to the entry just before it in the holder's list,
            // when hasNextRecord allows.
            if (recordInfo != null && !recordInfo.isCloud) {
                val abilities = channel?.getAbilities()
                if (abilities != null && abilities.hasAbility("SDplayByTime")) {
                    val startTime = recordInfo.startTime
                    val endTime = recordInfo.endTime
                    val duration = recordInfo.endTime - recordInfo.startTime
                    Logger.d(
                        "zp_test_onPlayerTime",
                        "onPlayerTime: 当前时间戳：" + currentTime + " , startTime:" + startTime + " ,endTime:" + endTime + " ,duration/1000:" + duration / 1000 + " , duration" + (recordInfo.endTime - recordInfo.startTime)
                    )
                    val currentMillis = 1000 * currentTime
                    if (currentMillis >= recordInfo.startTime && currentMillis <= recordInfo.endTime) {
                        operHolder?.setRecordInfo(recordInfo)
                        Logger.d(
                            "zp_test_onPlayerTime",
                            "onPlayerTime: 播放当前录像,curIndex == " + recordBusHolder?.getRecordList()?.indexOf(recordInfo)
                        )
                    } else {
                        Logger.d("zp_test_onPlayerTime", "onPlayerTime: 播放下一个录像")
                        if (recordBusHolder != null && recordBusHolder!!.hasNextRecord(recordInfo)) {
                            val recordIndex: Int? = recordBusHolder?.getRecordList()?.indexOf(recordInfo)
                            Logger.d(
                                "zp_test_onPlayerTime",
                                "onPlayerTime: 播放下一个录像，有下一个录像,index == " + recordIndex
                            )
                            if (recordIndex != null) {
                                var nextRecordInfo: RecordInfo? = null
                                val records = recordBusHolder?.getRecordList()
                                if (records != null && !records.isEmpty()) {
                                    nextRecordInfo = records[recordIndex - 1]
                                }
                                playbackControl.recordInfo = nextRecordInfo
                                operHolder?.setRecordInfo(nextRecordInfo)
                            }
                        }
                    }
                }
            }

            val recordInfoLast = playbackControl.recordInfo
            if (recordInfoLast != null) {
                recordBusHolder?.updateProgress(currentTime, recordInfoLast)
                operHolder?.updateProgress(currentTime, recordInfoLast)
                // Example: startTime 1_000_000 ms and currentTime 1_045 give recordPage 45.
                recordPage = ((currentTime * 1000 - recordInfoLast.startTime) / 1000).toInt()
            }
        }

        /**
         * The controller adopts the reported speed; sound and recording are allowed only at speed
         * 1 while playing.
         */
        override fun onSpeedChanged(index: Int, type: Int, speed: Int) {
            super.onSpeedChanged(index, type, speed)
            playbackControl.setSpeed(speed)
            operHolder?.setSoundEnabled(speed == 1 && playbackControl.getPlayState() == "PLAYING")
            operHolder?.setRecordEnabled(speed == 1 && playbackControl.getPlayState() == "PLAYING")
            operHolder?.setSpeedLevel(speed)
        }
    }

    /**
     * A null time does nothing; otherwise the timer runs silenceTime seconds (30 gives 30_000 ms),
     * does nothing per tick and ends through cancelCountDown.
     */
    private fun startCountDown(silenceTime: Long?, streamId: Int) {
        silenceTime?.let {
            countDownTimer = object : CountDownTimer(silenceTime * 1000, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    cancelCountDown()
                }
            }
            countDownTimer?.start()
        }
    }

    /**
     * Stops the countdown, hides the prompt and returns countdownState to 0; called when the timer
     * finishes and from the pop_comment_part2 click.
     */
    fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
        recordHolder?.setCommentLayoutVisible(false)
        countdownState = 0
    }

    /**
     * The dialog is created once; its cancel action cancels the stored task if any, and its
     * dismiss action shows a message about checking download progress. A visible instance is
     * dismissed before it is shown again.
     */
    fun showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = DownLoadProgressDialog(
                object : DownLoadProgressDialog.DownloadActionListener {
                    override fun onCancel() {
                        if (downloadTask != null) {
                            ProcessDownloadManager.getInstance(AppContext.getAppContext())
                                .cancel(downloadTask!!)
                        }
                        if (downloadDialog?.dialog?.isShowing == true) {
                            downloadDialog?.dismiss()
                        }
                    }

                    override fun onDismiss() {
                        if (downloadDialog?.dialog?.isShowing == true) {
                            downloadDialog?.dismiss()
                        }
                        SafeConfig.setLevelSafe(string.video_toast_check_download_progress)
                    }
                })
        }
        if (downloadDialog?.dialog?.isShowing == true) {
            downloadDialog?.dismiss()
        }
        if (downloadDialog?.dialog?.isShowing == true) {
            return
        }
        downloadDialog?.show(
            parentPlugin.fragment.requireActivity().supportFragmentManager,
            null
        )
    }

    /**
     * EventBus delivers this on a background thread, so state changes are posted to the UI thread;
     * the listener is attached only when a fresh download is pending, which also clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onRecordDownloadStarted(event: TaskRef) {
        val activity = parentPlugin.fragment.activity
        activity?.runOnUiThread(Runnable {
            downloadTask = event.getTask()
            if (downloadTask != null && pendingDownload) {
                DownloadManager.attachListener(downloadTask!!, downloadListener)
                pendingDownload = false
            }
        })
    }

    /**
     * Each callback posts to the UI thread through the fragment's activity, doing nothing once
     * that is gone, and touches the download button only when the task's record id equals the
     * controller's record, so a download of another clip leaves the current buttons alone. The
     * statuses written here (0, 1, 3) are the ones updateOperButtons reads.
     */
    inner class DownloadListenerImpl : DownloadEventListener {
        private var task: DownloadTask? = null

        /**
         * Holds the task the download manager associates with this listener; getTask returns it
         * for the record id checks.
         */
        override fun onTaskChanged(task: DownloadTask?) {
            this.task = task
        }

        override fun getTask(): DownloadTask? {
            return task
        }

        /**
         * Sets status 0 on a matching task and shows the downloading state.
         */
        override fun onFinish() {
            Logger.d(TAG_DOWNLOAD_, "onDownloadStart,downloadTask?.recordId ==" + getTask()?.getRecordId() + " , playbackControl.recordInfo?.id == " + playbackControl.recordInfo?.id)
            val activity = parentPlugin.fragment.activity
            activity?.runOnUiThread(Runnable {
                if (getTask()?.getRecordIdAsLong() == playbackControl.recordInfo?.id) {
                    getTask()?.setStatus(0)
                    operHolder?.showDownloading()
                }
            })
        }

        override fun onProgress(finishedSize: Long, totalSize: Long, recordId: Int) {
            Logger.d(TAG_DOWNLOAD_, "onDownloadProgress finishedSize = $finishedSize totalSize = $totalSize recordId = ${getTask()?.getRecordId()} recordInfo.id = ${playbackControl.recordInfo?.id}")
            val activity = parentPlugin.fragment.activity
            activity?.runOnUiThread(Runnable {
                // Any progress closes an open password dialog.
                if (passwordDialog != null && passwordDialog?.dialog?.isShowing == true) {
                    passwordDialog?.dismiss()
                }
                if (getTask()?.getRecordIdAsLong() == playbackControl.recordInfo?.id) {
                    val state = getTask()?.getStatus()
                    // Status 2 or 0 shows downloading; the dialog gets the total and finished
                    // sizes formatted by FileSizeFormatter, total first.
                    if (state == 2 || state == 0) {
                        operHolder?.showDownloading()
                    }
                }
                if (downloadDialog?.dialog?.isShowing == true) {
                    downloadDialog?.setProgressText(
                        FileSizeFormatter.formatSize(totalSize),
                        FileSizeFormatter.formatSize(finishedSize)
                    )
                }
            })
        }

        /**
         * Sets status 1 and shows the downloaded state for a matching task, then closes the dialog
         * and shows the success message whichever record it was for.
         */
        override fun onPause() {
            Logger.d(TAG_DOWNLOAD_, "onDownloadFinish")
            val activity = parentPlugin.fragment.activity
            activity?.runOnUiThread(Runnable {
                if (getTask()?.getRecordIdAsLong() == playbackControl.recordInfo?.id) {
                    getTask()?.setStatus(1)
                    operHolder?.showDownloadSuccess()
                }
                if (downloadDialog?.dialog?.isShowing == true) {
                    downloadDialog?.dismiss()
                }
                SafeConfig.setLevelSafe(string.video_toast_download_to_file_success)
            })
        }

        /**
         * Sets status 3 and the normal button for a matching task, closes the dialog and shows the
         * failure message except for categories 14, 15 and 11.
         */
        override fun onPositionChanged(errorCategory: Int) {
            Logger.d(TAG_DOWNLOAD_, "onDownloadFail")
            val activity = parentPlugin.fragment.activity
            activity?.runOnUiThread(Runnable {
                if (getTask()?.getRecordIdAsLong() == playbackControl.recordInfo?.id) {
                    getTask()?.setStatus(3)
                    operHolder?.showDownloadNormal()
                }
                if (downloadDialog?.dialog?.isShowing == true) {
                    downloadDialog?.dismiss()
                }
                //密码错误时不提示下载失败
                if (errorCategory != 14 && errorCategory != 15 && errorCategory != 11) {
                    SafeConfig.setLevelSafe(string.video_toast_download_to_file_fail)
                }
            })
        }

        /**
         * Acts only for the current record: 5001 gives a long toast with the mapped message, and
         * categories 14, 15 and 11 open a password dialog so the download can be retried.
         */
        override fun onFail(errorCategory: Int) {
            val activity = parentPlugin.fragment.activity
            activity?.runOnUiThread(Runnable {
                if (getTask()?.getRecordIdAsLong() == playbackControl.recordInfo?.id) {
                    Logger.d(TAG_DOWNLOAD_, "onDownloadError:$errorCategory")
                    operHolder?.showDownloadNormal()
                    if (errorCategory == 5001) {
                        val errorTip = ErrorMessages.getErrorString(
                            errorCategory,
                            parentPlugin.fragment.context
                        )
                        val context = parentPlugin.fragment.context
                        if (context != null) {
                            Toast.makeText(context, errorTip, Toast.LENGTH_LONG).show()
                        }
                    } else if (errorCategory == 14 || errorCategory == 15 || errorCategory == 11) {
                        if (parentPlugin.fragment.activity != null) {
                            if (playbackControl.recordInfo != null) {
                                if (passwordDialog != null && passwordDialog?.dialog?.isShowing == true) {
                                    passwordDialog?.showError(string.device_manager_password_error)
                                    return@Runnable
                                }
                                //弹框，输入回放加密密码
                                val inputPwd = errorCategory == 14
                                val title =
                                    if (inputPwd) string.device_manager_device_password else string.device_settings_video_encrypt
                                val hint =
                                    if (inputPwd) string.play_module_dev_rtsp_auth_password_content else string.mobile_common_input_video_password_tip
                                passwordDialog?.dismiss()
                                passwordDialog = null
                                // A new dialog replaces any old one; confirming restarts the
                                // download of the current record with the typed password and the
                                // same listener.
                                passwordDialog = VideoEncryptInputDialog(
                                    object :
                                        VideoEncryptInputDialog.VideoEncryptCallback {
                                        override fun onConfirm(
                                            deviceType: Int,
                                            inputPassword: String,
                                            isEncrypt: Boolean
                                        ) {
                                            DownloadManager.startDownload(
                                                playbackControl.recordInfo!!, inputPassword, downloadListener
                                            )
                                        }

                                        override fun cancel() {
                                            passwordDialog?.dismiss()
                                        }
                                    },
                                    title,
                                    hint
                                )
                                passwordDialog!!.setLongPasswordMode(false)
                                passwordDialog!!.setTitle(title)
                                passwordDialog!!.setSubtitle(hint)
                                passwordDialog!!.showError(string.device_manager_password_error)
                                passwordDialog!!.show(
                                    parentPlugin.fragment.requireActivity().supportFragmentManager,
                                    ""
                                )
                            }
                        }
                        // The category is stored on the task, unless an already open dialog just
                        // showed the error and returned first.
                        getTask()?.setErrorCode(errorCategory)
                    }
                }
            })
        }

        /**
         * Sets status 3 and the normal button for a matching task and closes the dialog, without
         * any message.
         */
        override fun onStart() {
            Logger.d(TAG_DOWNLOAD_, "onDownloadDelete")
            val activity = parentPlugin.fragment.activity
            activity?.runOnUiThread(Runnable {
                if (getTask()?.getRecordIdAsLong() == playbackControl.recordInfo?.id) {
                    getTask()?.setStatus(3)
                    operHolder?.showDownloadNormal()
                }
                if (downloadDialog?.dialog?.isShowing == true) {
                    downloadDialog?.dismiss()
                }
            })
        }
    }

    /**
     * After write permission is granted, takes the snapshot the picture button asked for.
     */
    private inner class RecordStopStub : DefaultDialogCallback() {
        override fun onGranted() {
            playbackControl.snapshot(MediaPlayFuncSupportUtils.getCaptureParams(channel))
        }
    }

    /**
     * After write permission is granted, toggles local recording for the record button.
     */
    private inner class RecordPauseStub : DefaultDialogCallback() {
        override fun onGranted() {
            playbackControl.toggleRecord(MediaPlayFuncSupportUtils.getCaptureParams(channel))
        }
    }

    // 在后台整理当日云录像后打开编辑界面
    private inner class RecordResultRunnable(private val response: RecordResponse) : Runnable {
        override fun run() {
            // The list is copied on the executor thread and the copy is handed to showCloudEdit on
            // the UI thread, so later changes to the cached response do not reach the editor.
            val records = ArrayList(response.recordInfos)
            parentPlugin.fragment.activity?.runOnUiThread {
                showCloudEdit(records)
            }
        }
    }

    override fun createPresenter(): PlayRecordPresenter {
        return PlayRecordPresenter()
    }

    /**
     * Refreshes the playing mark, then reloads the list without autoplay.
     */
    fun toggleRecordBus(isAutoPlay: Boolean = false, loadMore: Boolean = false) {
        updateRecordPlaybackState()
        queryRecordInfos(false, loadMore)
    }

    /**
     * Updates the holder's date label and selected date, then queries by mode; for device queries
     * isCurrentDay is true when the label equals the localized today text.
     */
    fun queryRecordInfos(
        isAutoPlay: Boolean,
        loadMore: Boolean = false,
    ) {
        val dateText = this.getSelectedDateText()
        recordBusHolder?.setDateText(dateText)
        recordBusHolder?.setSelectedDate(selectedDate)
        Logger.d(TAG, "queryRecordInfos,recordBusViewHolder?.isCloudType() == " + recordBusHolder?.isCloudType() + "} ")
        if (recordBusHolder?.isCloudType() == true) {
            queryRecordsForDate(isAutoPlay, loadMore)
        } else {
            queryDeviceRecords(isAutoPlay, loadMore, parentPlugin.fragment.getString(string.playback_module_today) == dateText)
        }
    }

    /**
     * Reads the stored sound flag for the channel and does the opposite: a stored true closes
     * sound, false opens it. The flag itself is not written here.
     */
    fun toggleDocument() {
        channel?.let {
            val enabled = MMKVHelper.getInstance("MEDIA_DOCUMENT").getBoolean(MmkvKeys.documentKey(it.uuid), false)
            if (enabled) {
                playbackControl.closeSound()
            } else {
                playbackControl.openSound()
            }
        }
    }

    /**
     * Reflects the stored sound flag on the button without touching the player.
     */
    fun updateSoundState() {
        channel?.let {
            val enabled = MMKVHelper.getInstance("MEDIA_DOCUMENT").getBoolean(MmkvKeys.documentKey(it.uuid), false)
            operHolder?.setSoundSelected(enabled)
        }
    }

    fun scrollToCurrentRecord() {
        recordBusHolder?.scrollToCurrent()
    }

    fun disableRecordEdit() {
        recordBusHolder?.rootView?.findViewById<ImageView?>(id.record_edit_iv)?.isEnabled = false
    }

    override fun refreshRecordView() {
        recordBusHolder?.refresh()
    }

    /**
     * Handles clicks from the holders, which are built with this plugin as owner; the back-to-live
     * and speed ids are forwarded to the parent plugin.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            id.record_edit_iv -> {
                // Editing is offered only in cloud mode when the selected day has cached records
                // and the channel supports cloudRecordManage; the list is prepared on TaskExecutor
                // with no delay.
                val queryDateString = DateUtils.formatMillis(selectedDate, "yyyyMMdd")
                if (recordBusHolder!!.isCloudType()) {
                    val response = recordsByDate[queryDateString]
                    if (response != null && !response.recordInfos.isEmpty()
                        && MediaPlayFuncSupportUtils.isFuncSupported(channel, "cloudRecordManage")
                    ) {
                        TaskExecutor.getInstance().execute(RecordResultRunnable(response), 0)
                    }
                }
            }
            id.error_reason_tv -> {
                val errorTv = v as? TextView
                // A tap on the error text retries the query unless the text is the local-no-cloud
                // tip.
                if ((errorTv?.text).toString() != parentPlugin.fragment.resources.getText(string.playback_module_local_no_cloud_tip)) {
                    queryRecordInfos(false)
                }
            }
            id.iv_back -> {
                parentPlugin.fragment.activity?.onBackPressed()
            }
            id.iv_pic -> {
                // Snapshot and recording need write permission; when it is missing, the matching
                // stub runs the action after the grant.
                if (parentPlugin.permissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    playbackControl.snapshot(MediaPlayFuncSupportUtils.getCaptureParams(channel))
                } else {
                    parentPlugin.requestPermission(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        RecordStopStub()
                    )
                }
            }
            id.iv_record -> {
                if (parentPlugin.permissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    playbackControl.toggleRecord(MediaPlayFuncSupportUtils.getCaptureParams(channel))
                } else {
                    parentPlugin.requestPermission(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        RecordPauseStub()
                    )
                }
            }
            id.back_to_the_live -> {
                //返回直播
                parentPlugin.onClick(v)
            }
            id.iv_playback -> {
                //播放或暂停
                playbackControl.togglePlay()
            }
            id.iv_sound -> {
                toggleDocument()
            }
            id.iot_tv_calendar_record -> {
                //日历
                showCalendarAndRefresh()
            }
            id.iv_speed -> {
                //速度
                parentPlugin.onClick(v)
            }
            id.iv_download -> {
                //下载
                startDownloadFile()
            }
            id.playback_time_text -> {
                //时间文本点击，选择回放时间点
                val result = (recordBusHolder?.rootView?.findViewById<TextView>(id.playback_time_text)?.text).toString()
                val sa1 = SimpleDateFormat("HH:mm:ss")
                val sa2: Date = sa1.parse(result)
                val ca = Calendar.getInstance()
                ca.time = sa2
                dayDialog = TimeChooseYearMonthDayDialog()
                dayDialog?.currentHour = ca[Calendar.HOUR_OF_DAY]
                dayDialog?.currentSecond = ca[Calendar.SECOND]
                dayDialog?.currentMinute = ca[Calendar.MINUTE]
                dayDialog?.setConfirmButtonClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val date = Calendar.getInstance()
                        date.timeInMillis = selectedDate
                        val currentYear = date[Calendar.YEAR]
                        val currentMonth = date[Calendar.MONTH]
                        val currentDay: Int = date.get(Calendar.DAY_OF_MONTH)
                        Logger.d(TAG, "setConfirmButtonClickListener,dialog.currentHour == " + dayDialog?.currentHour + ", dialog.currentMinute == " + dayDialog?.currentMinute + " ,dialog.currentSecond == " + dayDialog?.currentSecond + ", date.year == " + currentYear + " ,date.month == " + currentMonth + " ,date.day == " + currentDay + " ")
                        recordBusHolder?.seekTo(
                            currentYear,
                            currentMonth,
                            currentDay,
                            dayDialog?.currentHour!!,
                            dayDialog?.currentMinute!!,
                            dayDialog?.currentSecond!!,
                            true
                        )
                        dayDialog?.dismiss()
                    }
                })
                dayDialog?.arguments = Bundle()
                dayDialog?.show(parentPlugin.fragment.requireActivity().supportFragmentManager, "TimeChooseYearMonthDayDialog")
            }
            // The holder computes the new day, which is copied into selectedDate; playback stops
            // and the day is queried with autoplay, and the switch to record playback is skipped
            // while a message plays.
            id.iot_record_date_pre -> {
                //前一天
                val recordBusHolder1 = recordBusHolder
                if (recordBusHolder1 != null) {
                    recordBusHolder1.previousDay()
                    selectedDate = recordBusHolder1.getCurrentDate().time
                    recordBusHolder1.refreshDate(false, recordBusHolder1.getCurrentDate())
                    playbackControl.stop()
                    queryRecordInfos(true, false)
                    if (playbackControl.isPlayingMessage()) {
                        return
                    }
                    playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"), false)
                }
            }
            // Same flow as the previous-day button, one day forward.
            id.iot_record_date_next -> {
                //后一天
                val recordBusHolder1 = recordBusHolder
                if (recordBusHolder1 != null) {
                    recordBusHolder1.nextDay()
                    selectedDate = recordBusHolder1.getCurrentDate().time
                    recordBusHolder1.refreshDate(false, recordBusHolder1.getCurrentDate())
                    playbackControl.stop()
                    queryRecordInfos(true, false)
                    if (playbackControl.isPlayingMessage()) {
                        return
                    }
                    playbackControl.changeToPlayback(PlaybackRequest("PLAYBACK_RECORD_TYPE"), false)
                }
            }
            // Acts only while the countdown prompt is active: cancels it and calls the
            // controller's wakeUp.
            id.pop_comment_part2 -> {
                if (countdownState == 2) {
                    cancelCountDown()
                    playbackControl.wakeUp()
                }
            }
            id.pop_cancel -> {
                //取消按钮
                recordHolder?.setCommentLayoutVisible(false)
                countdownState = 0
            }
        }
    }

    /**
     * Back closes the cloud editor first and reports the press as handled; otherwise false lets
     * the host handle it.
     */
    override fun onBackPressed(): Boolean {
        cloudEditDelegate?.let {
            if (it.isAttached()) {
                cloudEditDelegate?.hide()
                return true
            }
        }
        return false
    }

    /**
     * Builds the date label: the localized today text for the current day, MM/dd within the
     * current year and yyyy/MM/dd otherwise. Example: month 3, day 5 of this year gives 03/05; in
     * another year the year is prefixed with a slash.
     */
    fun getSelectedDateText(): String {
        val dateText: String
        val nowCal: Calendar = Calendar.getInstance()
        val nowYear = nowCal.get(Calendar.YEAR)
        val nowMonth = nowCal[Calendar.MONTH] + 1
        val nowDay = nowCal[Calendar.DAY_OF_MONTH]
        val selCal: Calendar = Calendar.getInstance()
        selCal.timeInMillis = selectedDate
        val selYear = selCal.get(Calendar.YEAR)
        val selMonth = selCal[Calendar.MONTH] + 1
        val selDay = selCal[Calendar.DAY_OF_MONTH]
        if (nowDay == selDay && nowMonth == selMonth && nowYear == selYear) {
            dateText = parentPlugin.fragment.getString(string.playback_module_today)
        } else {
            val sb = StringBuffer()
            var dm = selMonth.toString()
            var dd = selDay.toString()
            if (selMonth < 10) {
                dm = "0$selMonth"
            }
            if (selDay < 10) {
                dd = "0$selDay"
            }
            if (nowYear == selYear) {
                sb.append(dm)
                sb.append("/")
                sb.append(dd)
            } else {
                sb.append(selYear)
                sb.append("/")
                sb.append(dm)
                sb.append("/")
                sb.append(dd)
            }
            dateText = sb.toString()
        }
        return dateText
    }

    override fun hideCalendar() {
        calendarPopup?.hide()
    }

    /**
     * The calendar is reset before the new marks array is applied, so marks from an earlier query
     * do not remain.
     */
    override fun updateRecordSelection(marks: BooleanArray) {
        calendarPopup?.resetCalendar()
        calendarPopup?.setMarks(marks)
    }

    /**
     * The count is passed to the list holder's showError; for cloud results, unless a message is
     * playing, record and playback are disabled and the no-record tip is shown.
     */
    override fun showRecordCount(count: Int, cloudFlag: Boolean) {
        recordBusHolder?.showError(count)
        if (playbackControl.isPlayingMessage()) {
            return
        }
        if (cloudFlag) {
            operHolder?.setRecordEnabled(false)
            operHolder?.setPlaybackEnabled(false)
            playbackControl.getCoverAdapter().showTip(0, string.play_module_media_play_no_record_here, false)
        }
    }

    /**
     * Opens the editor only if no other click landed within 1200 ms and the fragment still has a
     * view; the parent's toolbar is then asked to show.
     */
    private fun showCloudEdit(list: List<RecordInfo>) {
        if (!ClickUtils.isFastDoubleClick(1200L) && parentPlugin.fragment.view != null) {
            cloudEditDelegate?.show(list)
            setToolBarVisible(true)
            return
        }
        Logger.d(TAG, "onCloudRecordViewEvent, isFastDoubleClick or rootView is null,reject !!!")
    }

    // 当日无录像时以当天23:59:59作为结束时间
    fun getEndTime(): Long {
        // When the holder has records, the first one's endTime is the end bound used by every
        // playRecord call in this class.
        var record: RecordInfo? = null
        val records = recordBusHolder?.getRecordList()
        if (records != null && !records.isEmpty()) {
            record = records[0]
        }
        val date = Date(selectedDate)
        // The fallback is built as a yyyy-MM-dd 23:59:59 string and parsed back in the default
        // time zone.
        val dateString = yearFormat.format(date) + "-" + monthFormat.format(date) + "-" + dayFormat.format(date) + " 23:59:59"
        return if (record != null) {
            record.endTime
        } else {
            dateTimeFormat1.parse(dateString).time
        }
    }

    /**
     * For cloud records, a stored task with status 0 or 2 is queued again and given
     * downloadListener so its progress keeps updating this screen; with no task only a log line is
     * written, and device records are ignored.
     */
    private fun updateDownloadState(recordInfo: RecordInfo) {
        if (recordInfo.isCloud) {
            Logger.d(TAG, "updateDownloadState_DownLoadObserver:" + recordInfo.id)
            val manager = ProcessDownloadManager.getInstance(AppContext.getAppContext())
            val existingTask = DownloadRecordStore.getInstance().findByRecordId(recordInfo.stringId)
            if (existingTask == null) {
                Logger.d(TAG_DOWNLOAD, "updateDownloadState_startDownLoad,RetryDownloadRunnable")
            } else {
                Logger.d(TAG_DOWNLOAD, "updateDownloadState_isFileDownloaded--: " + manager.isRunning(existingTask))
                val state = existingTask.getStatus()
                if (state == 0 || state == 2) {
                    ProcessDownloadManager.getInstance(AppContext.getAppContext()).addAndStart(existingTask)
                    DownloadManager.attachListener(existingTask, downloadListener)
                }
            }
        }
    }
}
