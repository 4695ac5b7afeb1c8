package com.tellaza.pad.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.callback.ProgressListener

/**
 * The play screen's side menu: opens and closes (shown or gone); the menu listener hears 100 when
 * it opens and 0 when it closes.
 */
class MenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var menuListener: ProgressListener? = null

    init {
        visibility = View.GONE
    }

    fun isOpened(): Boolean = visibility == View.VISIBLE

    fun open() {
        if (!isOpened()) toggle()
    }

    fun toggle() {
        visibility = if (isOpened()) View.GONE else View.VISIBLE
        menuListener?.onProgress(if (isOpened()) 100 else 0)
    }

    fun setMenuListener(listener: ProgressListener?) {
        menuListener = listener
    }

    fun release() {
        menuListener = null
    }
}
