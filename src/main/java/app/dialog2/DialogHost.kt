/*
 * Hosts one dialog, built from the context of a subclass-supplied root view, plus a map of named
 * repeating timers. The dialog timer made in init shows the dialog when started and dismisses and
 * drops it when finished, so showDialog only builds the dialog and restarts that timer.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.util.RepeatingTimer
import com.tellaza.pad.base.R

abstract class DialogHost {
    private var dialog: Dialog? = null
    var listener: PlayerMarker? = null
    abstract val rootView: View
    val tasks = HashMap<String, RepeatingTimer>()

    /**
     * Registered once per host; after release empties the map, showDialog and refreshFloatToolBar
     * find no timer to restart.
     */
    init {
        //定时器到 0 时自动关闭对话框
        tasks["ForegroundDialog_TAG"] = RepeatingTimer(500, object : RepeatingTimer.TimerListener {
            override fun onStart() {
                if (dialog != null && !dialog!!.isShowing) {
                    dialog?.show()
                }
            }

            override fun onFinish() {
                if (dialog != null && dialog!!.isShowing) {
                    dialog?.dismiss()
                }
                dialog = null
            }
        }, 0)
    }

    /**
     * Any dialog still showing is dismissed first, so at most one is open; landscape selects the
     * fullscreen style.
     */
    fun showDialog(landscape: Boolean) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
        dialog = when (landscape) {
            true -> {
                Dialog(
                    rootView.context,
                    R.style.mobile_common_Dialog_Fullscreen
                )
            }

            false -> {
                Dialog(
                    rootView.context,
                    R.style.mobile_common_Dialog_No_Title
                )
            }
        }
        val inflater = rootView.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // This local shadows the abstract rootView: the dialog shows the inflated layout, and only
        // the context comes from the host's view.
        val rootView: View = inflater.inflate(R.layout.play_module_dialog_layout, null, false)
        dialog?.setContentView(rootView)
        dialog?.window?.setWindowAnimations(R.style.mobile_common_shade_alpha)
        // Cancelling before start restarts a running countdown; onStart then shows the new dialog.
        tasks["ForegroundDialog_TAG"]?.cancelTimer()
        tasks["ForegroundDialog_TAG"]?.start()
    }

    open fun release() {
        dialog = null
        tasks.forEach {
            it.value.stop()
        }
        tasks.clear()
        listener = null

    }

    /**
     * Nothing here registers a timer under this key; a subclass must put one in tasks for this to
     * act.
     */
    fun refreshFloatToolBar() {
        tasks["RefreshFloatToolBar"]?.cancelTimer()
        tasks["RefreshFloatToolBar"]?.start()

    }

    companion object
}
