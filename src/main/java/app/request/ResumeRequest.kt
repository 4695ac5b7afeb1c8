package app.request

/**
 * Tells the play screen that playback started (again) on a player index.
 */
class ResumeRequest(val playerIndex: Int)
