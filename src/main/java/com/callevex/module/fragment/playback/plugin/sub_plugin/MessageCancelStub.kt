/*
 * Dialog callback whose onGranted override is empty, so a grant runs no code.
 */
package com.callevex.module.fragment.playback.plugin.sub_plugin

import app.dialog.DefaultDialogCallback

class MessageCancelStub : DefaultDialogCallback(){
    override fun onGranted() {

    }

}
