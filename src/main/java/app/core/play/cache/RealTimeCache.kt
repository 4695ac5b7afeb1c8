package app.core.play.cache

/**
 * Flags of the channels in live play, by channel key: camera closed, stopped by the user, waiting
 * for a stream key or the device password, talk waiting, streaming, verified. They last as long as
 * the cache (one play screen).
 */
class RealTimeCache {
    private val cameraClosed = HashSet<String>()
    private val stoppedByUser = HashSet<String>()
    private val needPassword = HashSet<String>()
    private val needAuth = HashSet<String>()
    private val talkWaiting = HashSet<String>()
    private val streaming = HashSet<String>()
    private val verified = HashSet<String>()
    private val encrypted = HashSet<String>()

    private fun HashSet<String>.set(key: String, on: Boolean) {
        if (on) add(key) else remove(key)
    }

    fun setCameraClosed(key: String, closed: Boolean) = cameraClosed.set(key, closed)

    fun isCameraClosed(key: String): Boolean = cameraClosed.contains(key)

    fun setStoppedByUser(key: String, stopped: Boolean) = stoppedByUser.set(key, stopped)

    /** A channel stopped by an error or a pause (not by the user) is played again on resume. */
    fun shouldResume(key: String): Boolean = !stoppedByUser.contains(key) && !cameraClosed.contains(key)

    fun setTalkWaiting(key: String, waiting: Boolean) = talkWaiting.set(key, waiting)

    fun isTalkWaiting(key: String): Boolean = talkWaiting.contains(key)

    /** The stream needs its key (the device refused the one given). */
    fun setNeedPassword(key: String, need: Boolean) {
        needPassword.set(key, need)
        encrypted.set(key, need || encrypted.contains(key))
    }

    fun needsPassword(key: String): Boolean = needPassword.contains(key)

    /** The device password is needed (RTSP authentication failed). */
    fun setNeedAuth(key: String, need: Boolean) = needAuth.set(key, need)

    fun needsAuth(key: String): Boolean = needAuth.contains(key)

    /** Whether the channel's stream asked for a key in this play. */
    fun isEncrypted(key: String): Boolean = encrypted.contains(key)

    /** A password check with the device is under way (grid windows). */
    fun setPendingVerify(key: String, pending: Boolean) = verified.set(key, !pending && verified.contains(key))

    fun setStreaming(key: String, on: Boolean) = streaming.set(key, on)

    fun isStreaming(key: String): Boolean = streaming.contains(key)

    fun setVerified(key: String, on: Boolean) = verified.set(key, on)

    fun isVerified(key: String): Boolean = verified.contains(key)

    companion object {
        /** The key of a channel's sound switch in the "MEDIA_DOCUMENT" store. */
        @JvmStatic
        fun documentKey(channelKey: String): String = "PLAY_SOUND_STATE$channelKey"
    }
}
