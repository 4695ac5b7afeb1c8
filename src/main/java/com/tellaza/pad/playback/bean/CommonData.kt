/*
 * Holds one choice entry: a key, a description, an icon and a select-marker resource, plus a
 * mutable selection flag that callers toggle. Only isSelect can be changed from outside. Whether
 * an entry is the "all" entry is judged only from its key's string form.
 */
package com.tellaza.pad.playback.bean

import com.lc.btl.lf.bean.DataInfo

class CommonData<T> : DataInfo {
    var key: T
        private set
    var description: String
        private set
    var drawableResId: Int = 0
        private set
    var isSelect: Boolean = false

    var selectResId: Int = 0
        private set

    constructor(description: String, drawableResId: Int, selectResId: Int, key: T) {
        this.description = description
        this.drawableResId = drawableResId
        this.selectResId = selectResId
        this.key = key
    }

    /**
     * The copy starts with the same selection state, so toggling it afterwards leaves the original
     * unchanged.
     */
    fun copy(): CommonData<T> {
        val data = CommonData(this.description, drawableResId, selectResId, key)
        data.isSelect = this.isSelect
        return data
    }

    /**
     * True when the key's string matches ALL or "allAlarm", ignoring case.
     */
    val isAllItem: Boolean
        get() = key.toString().equals(ALL, ignoreCase = true) || key.toString()
            .equals("allAlarm", ignoreCase = true)

    fun isAllItem(type: String): Boolean {
        return key.toString().equals(type, ignoreCase = true)
    }

    companion object {
        const val ALL: String = ""
    }
}
