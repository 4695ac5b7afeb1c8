/*
 * Serializable shortcut entry. showModel is a plain String, so nothing ties it to the ShowModel
 * constants.
 */
package com.dh.device.data.bean

import java.io.Serializable

/**
 * 支持访问的快捷方式
 */
data class ShortCut(var icon: String, var title: String, var action: String, var showModel: String) : Serializable {
    enum class ShowModel{ more, small, large, both, inner}
}
