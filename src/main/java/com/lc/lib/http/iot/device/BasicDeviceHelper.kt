package com.lc.lib.http.iot.device

/**
 * Device keys "productId$deviceId" (an empty product id for devices that have none).
 */
class BasicDeviceHelper {
    companion object {
        fun key(productId: String?, deviceId: String?): String = (productId ?: "") + "$" + (deviceId ?: "")

        fun getProductIdFromKey(key: String): String = key.substringBefore("$")

        fun getDeviceIdFromKey(key: String): String = key.substringAfter("$")
    }
}
