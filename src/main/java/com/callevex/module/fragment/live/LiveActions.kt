package com.callevex.module.fragment.live

import android.view.View
import app.core.play.cache.RealTimeCache
import app.media.VideoEncryptHelper
import app.media.source.MediaSourceFactory
import app.stream.keys.StreamKeyFactory
import app.ui.base.callback.ResultCallback
import com.callevex.module.fragment.live.controller.LivePlayController
import com.google.gson.Gson
import com.lc.media.components.live.LCMulLivePlugin
import com.lc.media.components.ui.live.LCVideoView
import com.tellaza.pad.annotation.Direction
import com.tellaza.pad.annotation.PtzReqParams
import com.tellaza.pad.cache.LCMediaChannel
import com.tellaza.pad.cache.StreamClarity
import com.tellaza.pad.db.utils.MMKVHelper
import com.tellaza.pad.ui.DefinitionDialog

/*
 * The live-play actions both live screens share (LivePreviewPlugin on the play screen,
 * EasyLivePreviewPlugin on the none-pass one): play/stop, sound, PTZ and definition.
 */

/** Stops a playing (or loading) window, stopped by the user, or plays it again. */
fun LivePlayController.togglePlay(plugin: LCMulLivePlugin, index: Int) {
    val key = getChannel(index)?.channelKey ?: ""
    val state = plugin.getPlayState(index)
    if (state == LCVideoView.PLAYING || state == LCVideoView.LOADING) {
        realTimeCache.setStoppedByUser(key, true)
        stopChannel()
        liveAdapter.resetPlayback(index, true)
    } else {
        realTimeCache.setStoppedByUser(key, false)
        playCurrentChannel()
    }
}

/** Sound on or off for a window; the choice is kept for the channel. */
fun LivePlayController.toggleSound(plugin: LCMulLivePlugin, index: Int) {
    val on = !plugin.isAudioOpen(index)
    if (on) openSound(true) else closeSound(true)
    getChannel(index)?.let {
        MMKVHelper.getInstance("MEDIA_DOCUMENT").putBoolean(RealTimeCache.documentKey(it.channelKey), on)
    }
}

/** A pan/tilt move of a channel, or its stop (direction null). */
fun LivePlayController.movePtz(channel: LCMediaChannel, direction: Direction?) {
    val params = if (direction == null) {
        PtzReqParams(PtzReqParams.Operation.Stop, PtzReqParams.Direction.Unkown_Value)
    } else {
        // one short move (200 ms): it stops by itself
        PtzReqParams(PtzReqParams.Operation.Move, VideoEncryptHelper.INSTANCE.toPtzDirection(direction))
            .apply { duration = PtzReqParams.Duration.Short }
    }
    model.controlPtz(channel, params, ResultCallback())
}

/** The definition a channel plays in: the one chosen for it, or its default. */
fun currentClarity(channel: LCMediaChannel?): StreamClarity? {
    val config = channel?.mediaConfig ?: return null
    return MediaSourceFactory.INSTANCE.selectStreamClarity(config.streamClarity, channel.uniqueId, config.isSaving)
}

/** The channel's definitions beside the anchor; the one picked goes to onPicked. */
fun showDefinitions(anchor: View, channel: LCMediaChannel, onPicked: (StreamClarity) -> Unit) {
    val clarities = channel.mediaConfig?.streamClarity ?: return
    if (clarities.isEmpty()) return
    DefinitionDialog(anchor.context, clarities, clarities.map { it.name }, currentClarity(channel)?.name ?: "", onPicked)
        .showAtAnchor(anchor)
}

/** Plays the selected window in another definition; the choice is kept for the channel. */
fun LivePlayController.switchDefinition(plugin: LCMulLivePlugin, channel: LCMediaChannel, clarity: StreamClarity) {
    MMKVHelper.getInstance("MEDIA_DOCUMENT")
        .putString(StreamKeyFactory.instance.streamClarityKey(channel.uniqueId), Gson().toJson(clarity))
    plugin.getPlayingSource()?.apply {
        streamName = clarity.name
        imageSize = clarity.imageSize
    }
    startChannel(clarity.streamChannel)
}
