package com.lc.media.components.live.source

import com.lc.media.components.source.RemoteSource

/**
 * description: 实时（直播）播放资源
 */
open class LCRealSource : RemoteSource()
