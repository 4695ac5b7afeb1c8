/*
 * Lets a fragment's activity follow the device orientation sensor, but only within the system
 * auto-rotate setting. The owning fragment drives it through lifecycle calls: onAttach reads the
 * setting; onResume registers this object as a ContentObserver on that setting, re-reads it and
 * enables the sensor listener; onPause undoes both. Sensor events arrive in onRotation and go
 * through requestOrientation, which does nothing when the fragment is detached, destroyed is set
 * or orientation is locked. When auto-rotate is off, requestOrientation also does nothing unless
 * the request is forced. resetOrientation forces landscape when the current configuration is not
 * landscape.
 */
package com.tellaza.base.helper

import android.content.ContentResolver
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings
import androidx.fragment.app.Fragment
import app.util.OrientationEvent
import app.util.OrientationListener

/**
 * 横竖屏切换帮助类
 */
class FlipScreenHelper(val fragment: Fragment,  handler: Handler) : ContentObserver(handler),
    OrientationListener.OrientationCallback {
    //重力感应监听
    private var orientationListener: OrientationListener? = null

    //是否已销毁
    private var destroyed = false

    //是否允许自动旋转标记
    private var systemAutoRotate = 0

    //是否锁定屏幕旋转

    private var orientationLocked = false

    /**
     * Lazy, so requireContext runs only on first use. Reading the resolver before the fragment is
     * attached throws, so callers must wait until after onAttach.
     */
    private val contentResolverLazy = lazy {
        fragment.requireContext().contentResolver
    }

    private val contentResolver: ContentResolver
        get() = contentResolverLazy.value

    /**
     * 更新横竖屏切换传感器状态
     * 能检测方向时开启传感器回调，否则停掉传感器回调
     */
    fun updateOrientationListener() {
        // Skips all work while the fragment is detached or marked destroyed. The listener is
        // created once and reused on later calls.
        if (fragment.isAdded && !destroyed && fragment.activity != null) {
            if (orientationListener == null) {
                orientationListener = OrientationListener(fragment.requireContext(), this)
            }
            // When the device cannot detect orientation, the listener stays disabled and
            // onRotation gets no events.
            if (orientationListener != null && orientationListener!!.canDetectOrientation()) {
                orientationListener!!.enable()
            } else {
                orientationListener?.disable()
            }
        }
    }

    override fun onRotation(changedEvent: OrientationEvent) {
        requestOrientation(changedEvent.value)
    }

    /**
     * 读取系统自动旋转标记
     */
    fun readAutoRotateSetting(): Int {
        // Starts at 0, so a missing setting counts as auto-rotate off. Requests are then honoured
        // only when forced.
        var accelerometerRotation = 0
        try {
            accelerometerRotation =
                Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return accelerometerRotation
    }

    /**
     * 是否是横屏
     */
    fun isLandscape(): Boolean {
        var isLandscape = false
        val configuration = fragment.activity ?.resources ?.configuration
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true
        }
        return isLandscape
    }

    /**
     * 刷新是否允许自动旋转标记
     */
    fun refreshAutoRotateSetting() {
        systemAutoRotate = readAutoRotateSetting()
    }

    /**
     * 请求屏幕方向
     *
     * @param orientation 屏幕方向，各个取值代表的含义与ActivityInfo的常量一致
     * @param force       是否强制旋转
     */
    fun requestOrientation(orientation: Int, force: Boolean = false) {
        if (fragment.isAdded && !destroyed && fragment.activity != null) {
            if (orientationLocked) {
                return
            }
            // A setting value of 0 means auto-rotate is off. A forced call such as
            // resetOrientation still rotates; a sensor event from onRotation does not.
            if (systemAutoRotate == 0) {
                //系统未允许自动旋转，则除非是强制旋转，否则不进行旋转操作
                if(!force){
                    return
                }
            }
            // Any exception from setting requestedOrientation is printed and swallowed, so a
            // failed request leaves the orientation unchanged.
            try {
                fragment.requireActivity().requestedOrientation = orientation
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 重置为横屏
     */
    fun resetOrientation() {
        //非横屏才需要处理
        if (!isLandscape()) {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true)
        }
    }

    /**
     * 注册自动旋转设置监听
     */
    fun registerObserver() {
        // Passes true, so changes to descendant URIs of the setting also reach onChange.
        contentResolver.registerContentObserver(
            Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
            true,
            this
        )
    }

    fun unregisterObserver() {
        contentResolver.unregisterContentObserver(this)
    }

    /**
     * Runs on the handler's thread each time the setting changes, so systemAutoRotate tracks the
     * user's toggle while the observer is registered.
     */
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        refreshAutoRotateSetting()
    }

    /** Reads the auto-rotate setting once the fragment is attached. */
    fun onAttach() {
        refreshAutoRotateSetting()
    }

    /** Makes the helper usable again (the fragment is being created). */
    fun init() {
        destroyed = false
    }

    /** Starts following the orientation sensor. */
    fun enable() {
        updateOrientationListener()
    }

    /** While shown: follows changes of the auto-rotate setting and the sensor. */
    fun onResume() {
        registerObserver()
        refreshAutoRotateSetting()
        updateOrientationListener()
    }

    /** While hidden: stops watching the setting and the sensor. */
    fun onPause() {
        unregisterObserver()
        // The listener is null if updateOrientationListener never created it, so the safe call
        // skips it.
        orientationListener?.disable()
    }

    companion object
}
