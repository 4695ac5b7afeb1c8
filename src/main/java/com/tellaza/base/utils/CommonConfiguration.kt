/*
 * Keeps process-wide mutable settings in one singleton: timeout seconds, retry limit, message
 * source kinds and fixed key names.
 */
package com.tellaza.base.utils

object CommonConfiguration {

    var timeoutSeconds = 60L

    var retryLimit = 15


    enum class MsgSourceType {
        AP,
        DEVICE,
        ACCESS,
        USER,
        SYSTEM,
        IOT
    }

    var deviceTtidKey = "DEVICE_TTID"


    private var resetPhotoName: String = "resetPhoto"

    fun getResetPhotoName(): String = resetPhotoName
}
