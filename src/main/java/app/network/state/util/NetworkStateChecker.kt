/*
 * Reads the active network from the connectivity service and answers whether it is connected,
 * whether it is Wi-Fi, and a three-way type code built from those two checks.
 */
package app.network.state.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's network state, from the connectivity service.
 */
object NetworkStateChecker {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        val info = activeNetwork(context)
        return info?.isConnected == true && info.type == ConnectivityManager.TYPE_WIFI
    }

    /** 1 on Wi-Fi, 0 on another network (mobile data), -1 with none. */
    @JvmStatic
    fun getNetworkType(context: Context): Int = when {
        // Checked first, so a missing or disconnected network gives -1 before Wi-Fi is asked
        // about; each check queries the service again.
        !isNetworkAvailable(context) -> -1
        isWifiConnected(context) -> 1
        else -> 0
    }

    @Suppress("DEPRECATION")
    private fun activeNetwork(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo
}
