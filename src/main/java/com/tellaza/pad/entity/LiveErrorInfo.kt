package com.tellaza.pad.entity

/**
 * The payload of a stream's dormancy notice: seconds until the device sleeps.
 */
class LiveErrorInfo {
    var countDownTime: Long? = null
}
