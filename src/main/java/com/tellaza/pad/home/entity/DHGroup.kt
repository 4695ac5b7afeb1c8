package com.tellaza.pad.home.entity

import java.io.Serializable

/**
 * A device group of the home page (-1: all devices).
 */
data class DHGroup(var groupId: Long, var groupName: String?) : Serializable
