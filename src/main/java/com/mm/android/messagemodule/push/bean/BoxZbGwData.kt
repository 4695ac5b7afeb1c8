/*
 * Carries a device id and a status string as a DataInfo payload.
 */
package com.mm.android.messagemodule.push.bean

import com.lc.btl.lf.bean.DataInfo

data class BoxZbGwData(val deviceId: String, val status: String) : DataInfo()
