/*
 * Wraps a callback that receives the device ID, channel number, message, payload and flag, plus
 * four DeviceIdentity keys, each created only on first access.
 */
package com.tellaza.pad.help

import app.identity.DeviceIdentity

/**
 * IOT 推送回调监听
 * */
class IOTLivePushListener(val func: (did: String, cid: Int, message: String, data: Any?, userFlag: String) -> Unit) {

    val closeCameraIdentity: DeviceIdentity by lazy { DeviceIdentity("closeCamera") }
    val whiteLightIdentity: DeviceIdentity by lazy { DeviceIdentity("whiteLight") }
    val sirenIdentity: DeviceIdentity by lazy { DeviceIdentity("siren") }
    val wakeIdentity: DeviceIdentity by lazy { DeviceIdentity("wakeupStatus") }
}
