package app.mediasdk

/**
 * The media SDK's settings for this app: the app's distribution channel, and the SDK's log level
 * and decoding mode, set once at start-up (MediaAppInitializer) and read by the players.
 */
class MediaSdkManager {
    companion object {
        /** The app's distribution channel, as the SDK reports it. */
        @JvmStatic
        var channel: String = ""
            private set

        /** 0: the SDK's own log level. */
        @JvmStatic
        var logLevel: Int = 0
            private set

        /** 0: hardware decoding where the stream allows it, 1: software only. */
        @JvmStatic
        var decodeMode: Int = 0
            private set

        fun setChannel(channel: String?) {
            this.channel = channel ?: ""
        }

        fun configure(logLevel: Int, decodeMode: Int) {
            this.logLevel = logLevel
            this.decodeMode = decodeMode
        }
    }
}
