package com.tellaza.pad.message.data

import com.lc.btl.lf.bean.DataInfo

/**
 * 类说明  最新一条消息记录
 */

data class UserLatestMessage(
    var type:String,
    var id:Long
):DataInfo()
