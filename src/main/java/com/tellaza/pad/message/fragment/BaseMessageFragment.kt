/*
 * A base for message fragments that registers each instance with the default EventBus in onCreate
 * and unregisters it in onDestroy. Both steps check isRegistered, so repeated calls never register
 * twice or unregister an absent subscriber. Subclasses override onMessageEvent, which is delivered
 * on the main thread. They can also use a lazily created progress dialog whose show and dismiss
 * helpers act only while the host activity is not finishing.
 */
package com.tellaza.pad.message.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import app.event.base.BaseEvent
import com.common.view.R
import com.lc.base.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseMessageFragment : BaseFragment(){
    val progressDialog : ProgressDialog by lazy {
        ProgressDialog(activity,R.style.mobile_common_custom_dialog)
    }

    fun showProgressDialog() {
        if (isActivityAlive() && !progressDialog.isShowing) {
            progressDialog.show()
            progressDialog.setContentView(R.layout.common_progressdialog_layout)
        }
    }

    fun dismissProgressDialog() {
        if (isActivityAlive() && progressDialog.isShowing) {
            progressDialog.cancel()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    fun isActivityAlive(): Boolean {
        // requireActivity throws IllegalStateException when the fragment is detached, so the
        // dialog helpers must only be called while it is attached.
        val activity: Activity = requireActivity()
        return !activity.isFinishing
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(message: BaseEvent) {}

    companion object {

    }

}
