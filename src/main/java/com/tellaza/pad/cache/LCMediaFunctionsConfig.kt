package com.tellaza.pad.cache

import app.cache.ChannelRefs

/**
 * The functions a channel has, from its refs.
 */
class LCMediaFunctionsConfig(refs: String?) {

    private val refs = ChannelRefs(refs)

    fun hasAbility(name: String) = refs.contains(name)
}
