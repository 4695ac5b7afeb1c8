/*
 * Shows a list of recordings as fixed-size thumbnail tiles with start time and duration, and finds
 * which recording covers a playback position. The constructor stores the list, sizes tiles at
 * 130dp wide and 16:9 high, and resolves the thumbnail key through updateDeviceId.
 * onBindViewHolder formats the text and loads cloud thumbnails through a decoding image loader
 * keyed by that resolved value. It records the URL and key in view tags so unchanged tiles are not
 * reloaded. setSelectedItem only stores the index, and the highlight appears on the next bind.
 */
package com.easy.play.fragment.playback.adapter

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.cache.MediaChannelCache
import app.decode.DhFileDecoder
import app.decode.DecodedImageLoader
import app.decode.ProtectedFileDecoder
import app.fileutil.Logger
import com.easy.play.R
import com.tellaza.pad.base.R.drawable
import com.tellaza.pad.entity.RecordInfo
import com.nostra13.universalimageloader.core.DisplayImageOptions
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale

class LCRecordAdapter(context: Context, recordInfos: ArrayList<RecordInfo>) :
    RecyclerView.Adapter<RecordViewHolder>() {
    private var context: Context? = context
    private val recordInfos: ArrayList<RecordInfo>
    /**
     * -1 means nothing is selected, since adapter positions start at 0.
     */
    private var selectedItem = -1
    private val timeFormat: SimpleDateFormat
    /**
     * One Date is reused by formatTime and mutated on every call instead of being allocated per
     * bind.
     */
    private val date: Date
    /**
     * Holds the cached cloud password or, failing that, the device id; it is both the decode key
     * and the value compared in the password tag.
     */
    private var deviceId: String? = null
    private val itemWidth: Int
    private val itemHeight: Int
    private val displayOptions: DisplayImageOptions

    init {
        date = Date(0)
        // Uses the default locale and time zone, so times show in device-local wall-clock time.
        timeFormat = SimpleDateFormat("HH:mm:ss")
        this.recordInfos = recordInfos
        val res = context.resources
        itemWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            130f, res.displayMetrics
        ).toInt()
        // Integer math: at density 2, 130dp gives 260 px and 260*9/16 = 146 px.
        itemHeight = itemWidth * 9 / 16
        // Runs before displayOptions is assigned; it reads only recordInfos and the cache.
        updateDeviceId()
        // RGB_565 halves bitmap memory, and the same locked cover is shown while loading, for an
        // empty URI and on failure.
        displayOptions = DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(drawable.play_module_common_cover_locked_small)
            .showImageForEmptyUri(drawable.play_module_common_cover_locked_small)
            .showImageOnFail(drawable.play_module_common_cover_locked_small).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true).build()
    }

    fun getRecordInfos(): ArrayList<RecordInfo> {
        return recordInfos
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        // With a null parent the XML root's layout params are dropped, so explicit width and
        // height are set below.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.easy_iot_playback_module_record_adapter, null)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.width = itemWidth
        layoutParams.height = itemHeight
        view.layoutParams = layoutParams
        return RecordViewHolder(view)
    }

    fun getRecordInfo(position: Int): RecordInfo {
        return recordInfos[position] as RecordInfo
    }

    fun indexOfRecord(recordInfo: RecordInfo): Int {
        // Relies on RecordInfo equality and returns -1 when the record is absent.
        return recordInfos.indexOf(recordInfo)
    }

    fun formatDuration(info: RecordInfo?): String {
        if (info == null) {
            return ""
        }
        // Times are in milliseconds; duration is truncated to whole seconds. Example: 0 to 125500
        // gives 125 s, minute 2, second 5, "02'05\"".
        val duration = (info.endTime - info.startTime) / 1000
        val minute = duration / 60
        val second = duration % 60
        // Both branches use the same pattern; the else branch prints the minute field as 0.
        return if (minute > 0) {
            String.format(
                Locale.US,
                "%02d" + "'" + "%02d" + "\"", *Arrays.copyOf<Any?>(
                    arrayOf(
                        minute,
                        second
                    ), 2
                )
            )
        } else {
            String.format(
                Locale.US,
                "%02d" + "'" + "%02d" + "\"", *Arrays.copyOf<Any?>(
                    arrayOf(
                        0,
                        second
                    ), 2
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return recordInfos.size
    }

    fun formatTime(time: Long): String {
        date.time = time
        return timeFormat.format(date)
    }

    private fun isImageUrlDifferent(iconImage: ImageView, imgUrl: String): Boolean {
        // A view with no URL tag yet counts as different, so its first bind always loads.
        return if (iconImage.getTag(imageUrlTagKey) != null) !TextUtils.equals(
            imgUrl, iconImage.getTag(
                imageUrlTagKey
            ) as String
        ) else true
    }

    private fun isPasswordDifferent(iconImage: ImageView, password: String?): Boolean {
        return if (iconImage.getTag(passwordTagKey) != null) !TextUtils.equals(
            iconImage.getTag(
                passwordTagKey
            ) as String, password
        ) else true
    }

    fun isSameCloudType(recordInfo: RecordInfo): Boolean {
        // Only the first record is compared; an empty list returns false.
        return if (itemCount == 0) false else getRecordInfo(0).isCloud == recordInfo.isCloud
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        Logger.debug("LCRecordAdapter", "onBindViewHolder mSelectedItem:$selectedItem position:$position")
        val isSelected = position == selectedItem
        val info = recordInfos[position]
        holder.startTimeView.text = formatTime(info.startTime)
        holder.durationView.text = formatDuration(info)
        holder.selectedView.visibility = if (isSelected) View.VISIBLE else View.GONE
        val imgUrl = info.backgroudThumbUrl
        // Local records or ones without a thumbnail get the default cover and cleared tags, so a
        // recycled view later bound to a cloud record reloads it.
        if (TextUtils.isEmpty(imgUrl) || !info.isCloud) {
            holder.coverImage.setTag(imageUrlTagKey, null)
            holder.coverImage.setTag(passwordTagKey, null)
            holder.coverImage.setImageResource(drawable.play_module_common_defaultcover_small)
        } else if (isImageUrlDifferent(holder.coverImage, imgUrl!!) || isPasswordDifferent(
                holder.coverImage,
                deviceId
            )
        ) {
            // Tags are set before loading; if both URL and key match, the branch is skipped and
            // the current image is kept.
            holder.coverImage.setTag(imageUrlTagKey, imgUrl)
            holder.coverImage.setTag(passwordTagKey, deviceId)
            DecodedImageLoader.getInstance().displayImage(
                imgUrl, holder.coverImage, displayOptions, ProtectedFileDecoder(DhFileDecoder.identity(deviceId), info.did, null)
            )
        }
    }

    fun setSelectedItem(selectedItem: Int) {
        // No notify is issued here; the caller must refresh the list for the highlight to move.
        this@LCRecordAdapter.selectedItem = selectedItem
        Logger.debug("LCRecordAdapter", "mSelectedItem:" + this@LCRecordAdapter.selectedItem)
    }

    // Uses the cached cloud password of the first record's channel, falling back to the device id.
    fun updateDeviceId() {
        if (recordInfos.isEmpty()) {
            return
        }
        val did = recordInfos[0].did
        val channelId = recordInfos[0].cid.toString()
        val deviceType = recordInfos[0].pid
        val password = MediaChannelCache.getCloudPassword(did, channelId, deviceType)
        val deviceId = if (!TextUtils.isEmpty(password)) password else did
        // Notifies only when the key actually changes, so repeated calls with the same cache do
        // not rebind every item.
        if (this.deviceId != deviceId) {
            this.deviceId = deviceId
            notifyDataSetChanged()
        }
    }

    // Finds the record playing at curSeconds, or the next one after a gap; writes the start position in ms to startTime[0].
    fun findRecordAt(
        curSeconds: Long,
        startTime: LongArray,
        needShowToast: Boolean
    ): RecordInfo? {
        if (itemCount == 0) {
            return null
        }
        // Despite the name this is milliseconds, matching the record times.
        val totalSeconds = curSeconds * 1000
        // The checks assume records are ordered newest first, so the last item is the earliest; a
        // position before it jumps to that earliest recording's start.
        if (recordInfos[itemCount - 1].startTime > totalSeconds) {
            startTime[0] = recordInfos[itemCount - 1].startTime
            return recordInfos[itemCount - 1]
        }
        var temp: RecordInfo? = null
        // temp ends up as the closest record starting after the position. Example: [10:00-10:05,
        // 09:00-09:10] at 09:30: the first sets temp, the second ends before 09:30, so 10:00 is
        // returned.
        for (info in recordInfos) {
            if (info.startTime <= totalSeconds && info.endTime >= totalSeconds) {
                startTime[0] = totalSeconds
                return info
            } else if (info.startTime > totalSeconds) {
                temp = info
            } else {
                if (temp != null && temp.startTime > totalSeconds
                    && info.endTime < totalSeconds
                ) {
                    startTime[0] = temp.startTime
                    if (needShowToast) {
                        // Shows a long toast explaining that the next recording is played, only
                        // when asked and a context is held.
                        context?.let {
                            Toast.makeText(
                                it,
                                "定位时间无录像，自动为您播放下一段录像",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    return temp
                }
            }
        }
        // Reached when the position lies after the newest recording's end, because no later record
        // ever set temp.
        return null
    }

    companion object {
        /**
         * setTag(int, Object) needs an app resource id as key, hence ids instead of plain
         * constants.
         */
        private val passwordTagKey: Int = R.id.play_module_password
        private val imageUrlTagKey: Int = R.id.play_module_image_url
    }
}
