package com.lc.lib.entity

import com.lc.lib.http.iot.device.DeviceLite

/**
 * One page of the light device list and the transfer string to send with the next page.
 */
class BasicListResponse(val transferStr: String?, val deviceList: List<DeviceLite>)
