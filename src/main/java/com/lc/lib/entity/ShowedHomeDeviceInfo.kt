package com.lc.lib.entity

import java.io.Serializable

data class ShowedHomeDeviceInfo(
        val productId: String?,
        val deviceId: String?,
        val groupId: Long?,
        var apIdList: List<String>,
        var channelIdList: List<String>,
        var isUnfold: Boolean
) : Serializable {
    // Copy that gets its own id lists instead of sharing this instance's lists
    fun clone(): ShowedHomeDeviceInfo {
        return this.copy().also {
            // copy() alone would share both list objects; fresh ArrayLists keep later changes on
            // either side apart.
            it.apIdList = ArrayList<String>().apply { addAll(this@ShowedHomeDeviceInfo.apIdList) }
            it.channelIdList = ArrayList<String>().apply { addAll(this@ShowedHomeDeviceInfo.channelIdList) }
        }
    }
}
