/*
 * Serializable bundle of type and port numbers, a nullable account, a password, and an optional
 * mutable list of HomeExtP2pInfo entries.
 */
package com.dh.device.data.bean

import com.lc.lib.entity.HomeExtP2pInfo
import java.io.Serializable

data class P2pConfig(
        var type: Int,
        var port: Int,
        var account: String?,
        var password: String,
        var extP2pInfos: MutableList<HomeExtP2pInfo>?
) : Serializable
