package com.lc.lib.http.iot.device

/**
 * A change of device properties reported by the device (pushed): which device, channel (-1: the
 * device itself) or access point, and the changed values keyed by thing-model ref.
 */
class PropertiesEvent : IDeviceId {
    @JvmField
    var did: String? = null
    @JvmField
    var pid: String? = null
    @JvmField
    var cid: Int = -1
    @JvmField
    var apid: String? = null
    @JvmField
    var alert: String? = null
    @JvmField
    var time: Long = 0
    @JvmField
    var content: Content? = null

    class Content {
        /** The ref of the event that carried the change, if any. */
        @JvmField
        var event: String? = null
        /** The new values, keyed by thing-model ref. */
        @JvmField
        var properties: Map<String, Any>? = null
    }

    override fun getDeviceId(): String = did ?: ""

    override fun getProductId(): String = pid ?: ""

    override fun getChannelId(): Int = cid

    override fun getApId(): String = apid ?: ""
}
