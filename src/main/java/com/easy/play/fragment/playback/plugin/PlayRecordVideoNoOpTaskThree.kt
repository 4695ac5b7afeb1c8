/*
 * Dialog callback whose granted handler is empty, so approval triggers nothing.
 */
package com.easy.play.fragment.playback.plugin

import app.dialog.DefaultDialogCallback

class PlayRecordVideoNoOpTaskThree : DefaultDialogCallback() {

    override fun onGranted() {}

}
