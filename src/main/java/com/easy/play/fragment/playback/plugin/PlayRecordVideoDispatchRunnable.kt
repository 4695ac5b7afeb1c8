/*
 * Runnable that, when run, hands the query callback's records, read at run time rather than at
 * construction, to the plugin's cloud-record handler.
 */
package com.easy.play.fragment.playback.plugin

import app.common.play.record.query.RecordQueryCallback

class PlayRecordVideoDispatchRunnable(
    private val callback: RecordQueryCallback,
    private val plugin: PlayRecordVideoPlugin
) : Runnable {

    override fun run() {
        plugin.handleCloudRecords(callback.records)
    }
}
