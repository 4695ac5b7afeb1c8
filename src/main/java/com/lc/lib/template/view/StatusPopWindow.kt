/*
 * Builds and shows a centred popup over an activity. show() stacks "name: value" lines, an
 * optional report-time line and an optional button in a vertical layout, then opens the window
 * over the decor view.
 */
package com.lc.lib.template.view

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lc.lib.dispatch.util.ActionHelper

/**
 * A popup over the home page listing a device's states (name and value), when they were reported,
 * and a button that dispatches the given action URL.
 */
class StatusPopWindow private constructor(activity: Activity) : PopupWindow(activity) {

    /** One state line. */
    class StateInfo(val name: String?, val value: String?)

    companion object {
        fun show(activity: Activity, states: List<StateInfo>, reportTime: String?, jumpTitle: String?, jumpAction: String?) {
            val window = StatusPopWindow(activity)
            val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
            // A null name or value prints as empty, so a state with both null shows as ": ".
            states.forEach { content.addView(TextView(activity).apply { text = "${it.name ?: ""}: ${it.value ?: ""}" }) }
            if (!reportTime.isNullOrEmpty()) {
                content.addView(TextView(activity).apply { text = reportTime })
            }
            // The button appears only when there is a title; jumpAction is passed to ActionHelper
            // on tap even if it is null or empty.
            if (!jumpTitle.isNullOrEmpty()) {
                content.addView(Button(activity).apply {
                    text = jumpTitle
                    setOnClickListener {
                        // The popup is dismissed before the action runs, so it does not stay over
                        // whatever the action opens.
                        window.dismiss()
                        ActionHelper.doAction(activity, jumpAction)
                    }
                })
            }
            window.contentView = content
            window.width = ViewGroup.LayoutParams.WRAP_CONTENT
            window.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.isOutsideTouchable = true
            // Being focusable and outside-touchable lets a tap outside the popup or the back key
            // close it.
            window.isFocusable = true
            window.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        }
    }
}
