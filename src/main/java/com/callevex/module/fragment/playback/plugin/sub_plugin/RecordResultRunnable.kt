/*
 * Running it passes the download record's file to the plugin through setDownloadFile.
 */
package com.callevex.module.fragment.playback.plugin.sub_plugin

import app.download.DownloadRecord

class RecordResultRunnable(
    private val record: DownloadRecord,
    private val plugin: PlayRecordVideoPlugin
) : Runnable {
    override fun run() {
        plugin.setDownloadFile(record.file)
    }
}
