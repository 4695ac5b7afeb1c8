/*
 * Decides whether a device upgrade prompt may appear, then fills in and sizes the prompt.
 * shouldShowPopup and onCreateView share a timestamp in MmkvStore. Its key is built from
 * deviceInfo.deviceId and channelId. The view writes the show time, and the check compares the
 * elapsed time with upgradePopInterval, given in hours. So deviceInfo and channelId must be set
 * before either call. An interval of "0" skips the timestamp and hides the not-now button. The
 * back key and outside taps do not close the dialog.
 */
package com.lc.lib.views

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import app.base.MmkvStore
import app.device.home.HomeDeviceUtils
import app.fileutil.DeviceUtils
import com.lc.lib.R
import com.lc.lib.base.BaseDialogFragment
import com.lc.lib.entity.HomeDeviceInfo

class DeviceUpdateAlertDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Returns true for every back-key event, both down and up, so the back button never closes the
     * dialog.
     */
    private class BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    /**
     * A null value makes shouldShowPopup return false and leaves the layout's default text.
     */
    var deviceInfo: HomeDeviceInfo? = null
    /**
     * Part of the timestamp key. A null value becomes the text "null" in the key, so the write and
     * the read still match.
     */
    var channelId: String? = null

    /**
     * 检测弹窗是否已经满足弹出条件
     * @return true:达到了允许弹出条件
     */
    fun shouldShowPopup(context: Context): Boolean {
        val deviceInfo = deviceInfo ?: return false

        if (deviceInfo.role != HomeDeviceInfo.Role.owner.name) {
            //过滤非所有者
            return false
        }

        if (HomeDeviceInfo.Status.offline.name == deviceInfo.status) {
            //过滤离线
            return false
        }

        val upgradePopInfo = deviceInfo.upgradePopInfo
        if (upgradePopInfo == null || TextUtils.isEmpty(upgradePopInfo.upgradePopInterval)) {
            return false
        }

        val upgradePopInterval = upgradePopInfo.upgradePopInterval
        if ("0".equals(upgradePopInterval, ignoreCase = true)) {
            //间隔为0时总是弹出
            return true
        }

        try {
            //计算间隔
            val interval = upgradePopInterval.toInt()
            // "2" gives 2 * 3,600,000 = 7,200,000 ms.
            val downTimeInterval = interval * 60L * 60 * 1000
            val mmkvStore = MmkvStore.getInstance(context)
            // Defaults to -1 when the dialog was never shown for this device and channel, so any
            // non-negative interval has already passed.
            val clickTime = mmkvStore.getLong(
                "DEVICE_UPGRADE_DIALOG_TIME_" + deviceInfo.deviceId + "_" + channelId,
                -1
            )
            // The comparison is strict, so exactly one interval after the last show still returns
            // false.
            if (System.currentTimeMillis() - clickTime > downTimeInterval) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun updateWindowLayout() {
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        var layoutParams: WindowManager.LayoutParams? = null
        try {
            //防止其他问题无法提供窗口导致的bug
            layoutParams = dialog!!.window!!.attributes
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (layoutParams == null) {
            return
        }
        // A third of 100 dp in pixels: density 3.0 gives 100, stored as y = -100.
        val windowHeight = (100 * DeviceUtils.getDensity(activity) / 3.0f).toInt()
        layoutParams.y = -windowHeight
        val metrics = requireContext().resources.displayMetrics
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // On a 1080x2340 portrait screen this gives 864x1337, using integer division after
            // multiplying by 4.
            layoutParams.width = 4 * metrics.widthPixels / 5
            layoutParams.height = 4 * metrics.heightPixels / 7
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses heightPixels for both sides, giving a square: 2340x1080 yields
            // 864x864.
            layoutParams.width = 4 * metrics.heightPixels / 5
            layoutParams.height = 4 * metrics.heightPixels / 5
        } else {
            layoutParams.width = 4 * metrics.widthPixels / 5
            layoutParams.height = 4 * metrics.heightPixels / 5
        }

        dialog!!.window!!.attributes = layoutParams
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.update_btn) {
            //立即更新
            deviceInfo ?: return
            dismissAllowingStateLoss()
        } else if (id == R.id.not_now_btn) {
            //稍后再提醒
            HomeDeviceUtils.cacheChannelRecords(deviceInfo, channelId)
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = inflater.inflate(R.layout.dialog_device_update, null)

        val title = contentView.findViewById<TextView>(R.id.tv_title)
        val msg = contentView.findViewById<TextView>(R.id.tv_message)
        val updateBtn = contentView.findViewById<TextView>(R.id.update_btn)
        val notNowBtn = contentView.findViewById<TextView>(R.id.not_now_btn)
        updateBtn.setOnClickListener(this)
        notNowBtn.setOnClickListener(this)
        notNowBtn.visibility = View.VISIBLE
        val deviceInfo = deviceInfo
        if (deviceInfo != null) {
            val mmkvStore = MmkvStore.getInstance(activity)
            // Restarts the interval each time the view is created; shouldShowPopup reads this
            // value back with the same key.
            mmkvStore.putLong(
                "DEVICE_UPGRADE_DIALOG_TIME_" + deviceInfo.deviceId + "_" + channelId,
                System.currentTimeMillis()
            )
            val upgradePopInfo = deviceInfo.upgradePopInfo
            // Title and content must both be non-empty to replace the layout's text; otherwise
            // neither changes.
            if (upgradePopInfo != null && !TextUtils.isEmpty(upgradePopInfo.popTitle)
                && !TextUtils.isEmpty(upgradePopInfo.popContent)
            ) {
                title.text = upgradePopInfo.popTitle
                msg.text = upgradePopInfo.popContent
            }

            if (upgradePopInfo != null && "0" == upgradePopInfo.upgradePopInterval) {
                // INVISIBLE keeps the button's space in the layout.
                notNowBtn.visibility = View.INVISIBLE
            }
        }
        dialog!!.setOnKeyListener(BackKeyListener())
        return contentView
    }

    override fun onResume() {
        super.onResume()
        // Recomputes the window from the current metrics and orientation on every resume.
        updateWindowLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.setCanceledOnTouchOutside(false)
    }

    companion object {

    }
}
