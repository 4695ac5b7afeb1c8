/*
 * Holds one value-added service right as nullable, mutable strings. It is Serializable, so an
 * instance can be passed whole between components.
 */
package com.lc.lib.http.iot.device

import java.io.Serializable

data class VasSupportRights(
    /**
     * 服务名称
     */
    var rightName: String?,

    /**
     * 服务类型
     */
    var rightType: String?,

    /**
     * 防护等级
     */
    var imouProtectGrade: String?,

    /**
     * 是否适配
     */
    var isCurrentSupport: String?,

    /**
     * 服务图片
     */
    var rightPic: String?,

    ) : Serializable
