package com.lc.lib.entity.api

import com.lc.lib.entity.HomeDeviceInfo

/**
 * One page of device details of a group, and the transfer string to send with the next page.
 */
class BasicInfoQueryResponse {
    var transferStr: String? = null
    var deviceList: List<HomeDeviceInfo>? = null
}
