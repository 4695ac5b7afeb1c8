/*
 * Serializable P2P settings: type, port, credentials and an optional list of extra HomeExtP2pInfo
 * entries.
 */
package com.lc.lib.entity

import java.io.Serializable

data class P2pConfig(
        var type: Int,
        var port: Int,
        var account: String?,
        var password: String,
        var extP2pInfos: List<HomeExtP2pInfo>?
) : Serializable
