/*
 * Decides whether a media channel needs a data-usage check or a low-traffic prompt, and builds the
 * prompt dialog and a handler for the usage-query reply. shouldShowDataFlowTip compares a date
 * stored per channel key in the "MEDIA_DOCUMENT" MMKVHelper store with today's date. showTipDialog
 * writes today's date under the key it is given before showing the dialog. A later
 * shouldShowDataFlowTip call on the same day therefore returns false when signKey equals that
 * channel's channelKey. The handler from newStatusHandler passes any non-empty status from a reply
 * to the caller's function.
 */
package app.decode

import android.os.Message
import androidx.fragment.app.FragmentActivity
import app.fileutil.Logger
import app.handler2.ReportingHandler
import app.stream.keys.StreamKeyFactory
import com.common.view.R
import com.common.view.common_view.base.TipDialog
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.db.utils.MMKVHelper
import com.tellaza.pad.iot.response.DataFlowUsageQuery
import app.context.AppContext

object MediaDialogUtil {

    /**
     * Whether the data flow usage of the channel has to be checked before playback
     */
    fun needsDataFlowCheck(mediaChannel: LCMediaChannel): Boolean {
        // True only when SIM status is 2 and either the networking mode is 2 or the channel is
        // online. For example, status 2 with mode 1 and the channel online gives true, while
        // status 1 gives false whatever else holds.
        return (mediaChannel!!.getSIMStatus() == 2
                && (mediaChannel!!.getNetworkingMode() == 2 || mediaChannel.isChannelOnline))
    }

    /**
     * Unlike needsDataFlowCheck, networking mode must be 2 here and the online state is ignored.
     * It returns true unless the stored date equals today, so a key never written, or written on
     * an earlier day, shows the tip.
     */
    fun shouldShowDataFlowTip(mediaChannel: LCMediaChannel): Boolean {
        //If today the low traffic prompt should no longer be displayed
        if (mediaChannel!!.getSIMStatus() == 2 && mediaChannel.getNetworkingMode() == 2) {
            val mmkvdoc = MMKVHelper.getInstance("MEDIA_DOCUMENT")
            val lowFlowPopTime =
                mmkvdoc.getString(StreamKeyFactory.instance.lowFlowPopKey(mediaChannel.channelKey))
            return (lowFlowPopTime != StreamKeyFactory.instance.getTodayDate())
        }
        return false
    }

    fun newStatusHandler(
        mediaChannel: LCMediaChannel, func: (String) -> Unit
    ): ReportingHandler {
        return object : ReportingHandler() {
            override fun handleMessageBody(msg: Message) {
                var status: String? = null
                // Only message code 1 sets status; any other code leaves it null, so func is not
                // called.
                when (msg.what) {
                    1 -> {
                        val data = msg.obj as DataFlowUsageQuery.ResponseData
                        // A null status becomes "", which the check below then drops.
                        status = data?.status ?: ""
                        Logger.info("DataFlowUsageStatus", status)
                    }
                }
                if (status != null && status.isNotEmpty()) {
                    func(status)
                }
            }
        }
    }

    /**
     * Ignores the clicked button and the checked state and always reports the index fixed at
     * construction.
     */
    class IndexListenerOne constructor(val index: Int, val callback: (Int) -> Unit) :
        TipDialog.ButtonClickListener {
        override fun onButtonClicked(builder: TipDialog?, which: Int, isChecked: Boolean) {
            callback(index)
        }
    }

    /**
     * Behaves the same as IndexListenerOne: each click reports the constructor index.
     */
    class IndexListenerTwo constructor(val index: Int, val callback: (Int) -> Unit) :
        TipDialog.ButtonClickListener {
        override fun onButtonClicked(builder: TipDialog?, which: Int, isChecked: Boolean) {
            callback(index)
        }
    }

    /**
     * Shows the data flow usage tip dialog
     */
    fun showTipDialog(
        activity: FragmentActivity,
        signKey: String,
        confirmListener: TipDialog.ButtonClickListener?,
        cancelListener: TipDialog.ButtonClickListener?,
        playerCloud: Boolean = true
    ) {
        // The date is stored before the dialog is built, so the day counts as prompted even if the
        // user cancels or dismisses it.
        val mmkvdoc = MMKVHelper.getInstance("MEDIA_DOCUMENT")
        // Update low flow prompt time
        mmkvdoc.putString(StreamKeyFactory.instance.lowFlowPopKey(signKey), StreamKeyFactory.instance.getTodayDate())

        // The dialog is built on the application context, but its message text comes from the
        // activity. playerCloud selects the cloud or local wording.
        val dialog: TipDialog = TipDialog.Builder(AppContext.getAppContext())
            .setTitleRes(R.string.common_msg_tip)
            .setCancelable(true)
            .setMessage(
                activity.getString(
                    if (playerCloud)
                        R.string.play_module_data_flow_usage_need_to_play
                    else
                        R.string.play_module_data_flow_usage_need_to_play_local
                )
            )
            .setRightButton(R.string.common_confirm, confirmListener)
            .setLeftButton(R.string.common_cancel, cancelListener)
            .setNeverRemind(false)
            .build()
        // The dialog can still be cancelled with back, because it is built cancelable, but not by
        // tapping outside.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show(activity.supportFragmentManager, null)
    }
}
