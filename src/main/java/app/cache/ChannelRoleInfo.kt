package app.cache

/**
 * A channel's rules and the user's role on it, as the device list gives them.
 */
class ChannelRoleInfo(val rules: String, val role: String)
