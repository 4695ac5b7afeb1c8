package app.platform.home.account.settings

import com.tellaza.pad.db.utils.MMKVHelper

/**
 * The user's channel settings: whether lists leave out channels that play without a stream
 * password (the light player's).
 */
object ChannelSettings {
    private const val FILTER_NONE_PASS = "FILTER_NONE_PASS_CHANNELS"

    @JvmStatic
    fun isFilterNonePass(): Boolean = MMKVHelper.getInstance().getBoolean(FILTER_NONE_PASS, false)

    @JvmStatic
    fun setFilterNonePass(filter: Boolean) = MMKVHelper.getInstance().putBoolean(FILTER_NONE_PASS, filter)
}
