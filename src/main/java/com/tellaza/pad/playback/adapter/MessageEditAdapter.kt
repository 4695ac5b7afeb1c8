/*
 * Binds alarm messages into editable list rows that show a title, a time, a cover image, an unread
 * dot and a delete checkbox, and tracks which messages are checked. Every check change goes
 * through each row's checkbox listener, which adds or removes that message in the id-keyed
 * selection map. selectAll and selectMode push a bulk state into that map, and each later bind
 * re-applies it to the checkbox. Covers with a thumbnail URL are decoded with a password resolved
 * once when the adapter is built; covers without one get an icon chosen by alarm type.
 * OnSelectChangeListener reports the selected and total counts after each row tap.
 */
package com.tellaza.pad.playback.adapter

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.account.AccountManager
import app.fileutil.DateUtils
import app.fileutil.DeviceUtils
import app.cache.MediaChannelCache
import app.decode.DecodedImageLoader
import app.decode.DhFileDecoder
import app.decode.ProtectedFileDecoder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.view.R.string
import com.tellaza.pad.base.R
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo
import com.tellaza.push.saas.entity.UniMessageInfo
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

class MessageEditAdapter(mData: MutableList<UniAlarmMessageInfo>, deviceSn: String, cid: String, pid: String) :
    BaseQuickAdapter<UniAlarmMessageInfo, BaseViewHolder>(
        R.layout.iot_layout_message_edit_item, mData
    ) {
    /**
     * Keyed by message id, so selecting the same message again replaces its entry rather than
     * adding a second one.
     */
    val selectedMessages = hashMapOf<Long, UniAlarmMessageInfo>()
    /**
     * While true, every bind puts its item into selectedMessages and checks it. selectAll sets
     * this flag, and the checkbox listener clears it once fewer messages than itemCount are
     * selected.
     */
    var selectMode = false
    var listener: OnSelectChangeListener? = null
    /**
     * Resolved once here and reused for every cover this adapter decodes.
     */
    private var password = resolvePassword(deviceSn, cid, pid)

    override fun convert(helper: BaseViewHolder, item: UniAlarmMessageInfo) {
        if (TextUtils.isEmpty(item.title)) {
            helper.setText(R.id.tv_message_title, string.alarm_type_unknown)
        } else {
            helper.setText(R.id.tv_message_title, item.title)
        }
        helper.setText(R.id.tv_message_time, DateUtils.formatMillis(item.time, "HH:mm:ss"))
        loadCover(helper.getView(R.id.iv_cover), item, password)
        helper.getView<ConstraintLayout>(R.id.message_item).setOnClickListener {
            val checkBox = helper.getView<CheckBox>(R.id.delete_checkbox)
            // toggle fires the checked-change listener set below before returning, so the count
            // reported next already includes this tap.
            checkBox.toggle()
            listener?.onSelectChanged(selectedMessages.size, mData.size)
        }
        helper.setVisible(R.id.iv_message_read_spot, item.readType === UniMessageInfo.ReadType.Unread)
        // The listener is set before the setChecked calls below, so on a recycled holder the check
        // applied during binding updates the map for this item, not for the one bound before it.
        helper.setOnCheckedChangeListener(R.id.delete_checkbox) { _, isChecked ->
            if (isChecked) {
                selectedMessages[item.id] = item
            } else if (!isChecked) {
                selectedMessages.remove(item.id)
            }
            // Example: after selectAll(true) on 5 messages, unchecking one leaves 4 < 5, so
            // selectMode turns off and later binds follow the map instead of rechecking every row.
            if (selectedMessages.size < itemCount) {
                selectMode = false
            }
        }
        if (selectMode) {
            selectedMessages[item.id] = item
            helper.setChecked(R.id.delete_checkbox, true)
        } else {
            helper.setChecked(R.id.delete_checkbox, selectedMessages.containsKey(item.id))
        }
    }

    fun resolvePassword(deviceSn: String, cid: String, pid: String): String {
        val password = MediaChannelCache.instance.getCloudPassword(deviceSn, cid, pid)
        // Falls back to deviceSn when the cached password is null or empty.
        return if (!TextUtils.isEmpty(password)) password!! else deviceSn
    }

    /**
     * true puts every item from data into the map; false empties it. selectMode is then set to
     * match.
     */
    fun selectAll(selectAll: Boolean) {
        if (selectAll) {
            data.forEach {
                selectedMessages[it.id] = it
            }
        } else if (!selectAll) {
            selectedMessages.clear()
        }
        selectMode = selectAll
        // Rebinds every row so that each checkbox reflects the new selection state.
        notifyDataSetChanged()
    }

    fun loadCover(messageCover: ImageView, message: UniAlarmMessageInfo, psw: String) {
        // With a thumbnail, the image is decoded using the resolved password and the message's
        // device id. The locked placeholder is shown while loading, for an empty URI and on
        // failure, and results are cached in memory and on disk.
        if (!message.thumbUrl.isNullOrEmpty()) {
            DecodedImageLoader.getInstance().displayImage(
                message.thumbUrl,
                messageCover,
                DisplayImageOptions.Builder().showImageOnLoading(R.drawable.play_module_common_cover_locked_small)
                    .showImageForEmptyUri(R.drawable.play_module_common_cover_locked_small)
                    .showImageOnFail(R.drawable.play_module_common_cover_locked_small).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).build(),
                CoverLoadingListener(),
                ProtectedFileDecoder(DhFileDecoder.identity(psw), message.deviceId)
            )
        } else {
            // Without a thumbnail, the icon is chosen from the alarm message type and remark.
            messageCover.setImageResource(
                AccountManager.get().alarmIconRes(message.alarmMessageType, message.remark)
            )
        }
    }

    /**
     * Returns the adapter's own map rather than a copy, so changes the caller makes alter the
     * selection state this adapter binds from.
     */
    fun getSelectedMap(): HashMap<Long, UniAlarmMessageInfo> {
        return selectedMessages
    }

    internal class CoverLoadingListener : SimpleImageLoadingListener() {
        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            super.onLoadingComplete(imageUri, view, loadedImage)
            // After the base handling, hands the loaded URI and the target view to
            // DeviceUtils.loadCover.
            DeviceUtils.loadCover(imageUri, view as ImageView)
        }
    }

    interface OnSelectChangeListener {
        fun onSelectChanged(selectCount: Int, totalCount: Int)
    }
}
