/*
 * Activity base that listens for device orientation changes from onCreate to onDestroy and applies
 * each reported value as the requested screen orientation.
 */
package com.common.view.common_view.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.util.OrientationEvent
import app.util.OrientationListener

/**
 * <pre>
 * @describe: [FragmentActivity]基类
 * </pre>
 */
open class BaseFragmentActivity : FragmentActivity(), OrientationListener.OrientationCallback {

    var orientationHelper: OrientationListener? = null

    override fun onRotation(changedEvent: OrientationEvent) {
        applyOrientation(changedEvent.value, false)
    }

    fun applyOrientation(requestedOrientation: Int, isByUser: Boolean) {
        setRequestedOrientation(requestedOrientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 屏幕方向变化监听器初始化
        this.orientationHelper = OrientationListener(getBaseContext(), this).apply {
            enable()
        }
    }

    override fun onDestroy() {
        // Disabling before super.onDestroy stops rotation callbacks from reaching a destroyed
        // activity, and clearing the field drops this activity's reference to the listener.
        orientationHelper?.disable()
        orientationHelper = null
        super.onDestroy()
    }

}
