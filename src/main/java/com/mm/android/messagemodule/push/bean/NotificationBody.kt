/*
 * Carries a notification's title, content and time, all as strings.
 */
package com.mm.android.messagemodule.push.bean

import com.lc.btl.lf.bean.DataInfo

data class NotificationBody(val title: String, val content: String, val time: String): DataInfo()
