/*
 * Holds four id strings as an IDeviceId and returns them, with fallbacks for the channel and
 * product ids.
 */
package com.lc.lib.http.iot.device

import android.text.TextUtils

class IDeviceIdImpl(private var deviceId: String, private var productId: String, private var channelId: String, private var apId: String) : IDeviceId {

    override fun getApId(): String {
        return apId
    }

    /**
     * An empty or non-numeric id gives -1, so "3" gives 3 and "a1" gives -1 after printing the
     * stack trace.
     */
    override fun getChannelId(): Int {
        return try {
            if (TextUtils.isEmpty(channelId)) {
                -1
            } else {
                channelId.toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    override fun getDeviceId(): String {
        return deviceId
    }

    override fun getProductId(): String {
        return if (TextUtils.isEmpty(productId)) "" else productId
    }

}
