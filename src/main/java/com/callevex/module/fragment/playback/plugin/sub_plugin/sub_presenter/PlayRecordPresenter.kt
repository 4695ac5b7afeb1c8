/*
 * Queries the cloud for a channel's records and sends the answers to the record view. Cloud
 * records and SD-card records each use their own API but share one path: query adds the channel's
 * ids and blocks on the request, queryDay turns a day's answer into RecordInfo entries, and
 * records runs that on a coroutine through asynch and reports the result. Month marks go through
 * the same query but send a month string and read back the days string instead. No state is kept
 * between calls; the channel is passed each time.
 */
package com.callevex.module.fragment.playback.plugin.sub_plugin.sub_presenter

import app.core.lib.request.ApiCall
import app.cynovik.ApiClient
import app.dialog2.Callback2
import app.message.data.RecordResponse
import app.playback.alarm.RecordQueryView
import com.lc.lib.http.http.LCApi
import com.lc.lib.http.http.LCRequest
import com.lc.lib.http.http.LCResponse
import com.lc.stl.exception.BusinessException
import com.tellaza.pad.base.BasePresenter
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.entity.RecordInfo
import kotlinx.coroutines.CoroutineStart
import java.util.Calendar
import java.util.Locale

/**
 * Asks the cloud for a channel's records: the cloud records and the device's SD card records of a
 * day (newest first), and the days of a month that hold records. Answers go to the record view.
 */
class PlayRecordPresenter : BasePresenter<RecordQueryView>() {

    companion object {
        val cloudRecordsApi: ApiCall = LCApi.POST("cloud.record.QueryCloudRecords", RecordQueryData::class.java)
        val cloudDaysApi: ApiCall = LCApi.POST("cloud.record.QueryCloudRecordDays", RecordQueryData::class.java)
        val localRecordsApi: ApiCall = LCApi.POST("device.record.QueryLocalRecords", RecordQueryData::class.java)
        val localDaysApi: ApiCall = LCApi.POST("device.record.QueryLocalRecordDays", RecordQueryData::class.java)

        /** The start (00:00:00.000) of the day of this time. */
        fun dayStart(millis: Long): Long {
            // Uses the device's default time zone and locale, so the day boundary follows the
            // local clock.
            val c = Calendar.getInstance()
            c.timeInMillis = millis
            c[Calendar.HOUR_OF_DAY] = 0
            c[Calendar.MINUTE] = 0
            c[Calendar.SECOND] = 0
            c[Calendar.MILLISECOND] = 0
            return c.timeInMillis
        }
    }

    private fun view(): RecordQueryView? = getViewRef()?.get()

    private fun query(api: ApiCall, channel: LCMediaChannel, extra: Map<String, Any>): RecordQueryData {
        val params = HashMap<String, Any>()
        params["deviceId"] = channel.did
        params["productId"] = channel.pid
        params["channelId"] = channel.channelNo.toString()
        params.putAll(extra)
        val response = ApiClient.getInstance().request(LCRequest.instance(api, params), 10000) as LCResponse<*>?
        val data = response?.getResult()?.data() as? RecordQueryData ?: throw BusinessException(9)
        return data
    }

    private fun queryDay(api: ApiCall, channel: LCMediaChannel, date: Long, cloud: Boolean): RecordResponse {
        val begin = dayStart(date)
        // Example: a day beginning at 00:00:00.000 is queried up to 23:59:59.999, that is, begin
        // plus 86,399,999 ms.
        val data = query(api, channel, mapOf("beginTime" to begin, "endTime" to begin + 24 * 3600 * 1000L - 1))
        val response = RecordResponse(cloud)
        // Records are sorted by start time, newest first.
        for (item in data.records.orEmpty().sortedByDescending { it.beginTime }) {
            val info = RecordInfo(
                channel.did, channel.channelNo, item.recordId ?: item.fileName ?: "", item.beginTime, item.endTime, item.size,
                if (cloud) RecordInfo.RecordEventType.CloudAll else RecordInfo.RecordEventType.DeviceAll,
                item.encryptMode, cloud, "", "", item.fileName ?: "", channel.pid
            )
            info.backgroudThumbUrl = item.thumbUrl
            info.region = item.region
            info.cloudUrl = item.cloudUrl
            info.type = if (cloud) RecordInfo.RecordType.PublicCloud else RecordInfo.RecordType.DeviceLocal
            response.recordInfos.add(info)
            // The same object is placed in both lists, so a change made through one is seen
            // through the other.
            response.recordSlices.add(info)
        }
        return response
    }

    private fun records(api: ApiCall, channel: LCMediaChannel, date: Long, cloud: Boolean, isAutoPlay: Boolean) {
        asynch(object : Callback2<RecordResponse> {
            override fun onSuccess(data: RecordResponse) {
                // The view receives isAutoPlay; the other flags are always the same.
                view()?.onQuerySuccess(data, isAutoPlay, true, true, false, true)
            }

            override fun onFailure(e: Exception) {
                // A failure is reported through showRecordCount, with the error code (9 for
                // anything that is not a BusinessException) and whether the query was for the
                // cloud.
                view()?.showRecordCount((e as? BusinessException)?.errorCode ?: 9, cloud)
            }
        }, CoroutineStart.DEFAULT) { queryDay(api, channel, date, cloud) }
    }

    private fun marks(api: ApiCall, channel: LCMediaChannel, date: Long) {
        val c = Calendar.getInstance()
        c.timeInMillis = date
        // Calendar months count from 0, so 1 is added: month 0 is sent as "01", after the
        // four-digit year.
        val month = String.format(Locale.US, "%04d%02d", c[Calendar.YEAR], c[Calendar.MONTH] + 1)
        asynch(object : Callback2<BooleanArray> {
            override fun onSuccess(data: BooleanArray) {
                view()?.updateRecordSelection(data)
            }

            override fun onFailure(e: Exception) {
                view()?.onMarksQueryFailed((e as? BusinessException)?.errorCode ?: 9)
            }
        }, CoroutineStart.DEFAULT) {
            val days = query(api, channel, mapOf("month" to month)).days.orEmpty()
            // Position i is true only when character i is '1'. A missing days string gives an
            // empty array.
            BooleanArray(days.length) { days[it] == '1' }
        }
    }

    /** The cloud records of the day of date. */
    fun queryCloudRecords(channel: LCMediaChannel, date: Long, isAutoPlay: Boolean, loadMore: Boolean) =
        records(cloudRecordsApi, channel, date, true, isAutoPlay)

    /** The SD card records of the day of date (the device answers for the whole day at once). */
    fun queryDeviceRecords(channel: LCMediaChannel, date: Long, isAutoPlay: Boolean, loadMore: Boolean, isCurrentDay: Boolean) =
        records(localRecordsApi, channel, date, false, isAutoPlay)

    fun queryCloudRecordMarks(channel: LCMediaChannel, date: Long) = marks(cloudDaysApi, channel, date)

    fun queryDeviceRecordMarks(channel: LCMediaChannel, date: Long) = marks(localDaysApi, channel, date)
}
