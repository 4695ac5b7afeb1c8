package app.request

/**
 * Asks the play screen to switch to a playback type: "PLAYBACK_RECORD_TYPE" or
 * "PLAYBACK_MESSAGE_TYPE".
 */
class PlaybackRequest(val type: String)
