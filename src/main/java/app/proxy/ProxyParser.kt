/*
 * Parses "host:port" proxy strings and holds small helpers for PSK hashing, key building and
 * protocol mapping.
 */
package app.proxy

import android.text.TextUtils
import app.utils.codec.Md5Utils
import com.lechange.common.rest.client.ProxySeverParameter

object ProxyParser {
    fun parseProxy(proxyServer: String?): ProxySeverParameter? {
        if (TextUtils.isEmpty(proxyServer)) return null

        val info = proxyServer!!
            .split(":".toRegex())
            .toTypedArray()

        // Input with no colon or with more than one, such as "a:b:c", gives null.
        if (info.size != 2) return null

        return ProxySeverParameter().apply {
            host = info[0]
            try {
                // If the port is not numeric, the error is printed and port keeps whatever value
                // the new parameter object starts with.
                port = info[1].toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Matches ":443" anywhere, so "h:4430" also gets protocol 1.
            protocol = if (proxyServer.contains(":443")) 1 else 0
        }
    }

    fun encryptPsk(did: String, psk: String, protocol: Int): String {
        // Hashes only for protocol 2 when the PSK is non-empty and differs from did.
        if (psk.isNotEmpty() && (did != psk) && protocol == 2) {
            return Md5Utils.md5(psk)
        }
        return psk
    }

    fun buildKey(did: String, channelId: Int): String {
        // For example, did "abc" and channel 3 give "abc+3".
        return "$did+$channelId"
    }

    fun normalizeProtocol(protocol: Int): Int {
        return when (protocol) {
            1, 2 -> 1
            else -> protocol
        }
    }
}
