package app.cache

/**
 * A channel's access for the signed-in account: its rules (granted functions) and role.
 */
class ChannelRoleInfo(val rules: String?, val role: String?)
