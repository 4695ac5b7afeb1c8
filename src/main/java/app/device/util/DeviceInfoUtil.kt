/*
 * Gives two device facts: an Android ID cached in the default MMKVHelper store, and a coarse
 * last-known location. getAndroidId calls DeviceIdProvider only when the "ANDROID_ID" entry is
 * empty, and it stores only non-empty results. getLocation asks the best enabled provider that
 * matches a low-power, coarse criterion. It returns longitude and latitude rounded to four
 * decimals, both 0.0 when no fix is available.
 */
package app.device.util

import android.content.Context
import android.location.Criteria
import android.location.LocationManager
import android.text.TextUtils
import app.fileutil.Logger
import com.tellaza.pad.db.utils.MMKVHelper
import core.device.id.util.DeviceIdProvider

object DeviceInfoUtil {

    fun getAndroidId(): String {
        var result: String? = MMKVHelper.getInstance().getString("ANDROID_ID", "")
        if (TextUtils.isEmpty(result)) {
            try {
                // If this throws, the failure is logged and result stays empty, so the method
                // returns "".
                result = DeviceIdProvider.getAndroidId()
            } catch (e: Exception) {
                Logger.info("acme", "androidId get fail")
            }
            Logger.debug("acme", "androidId:$result")
            // Only a non-empty ID is cached, so after a failure the next call asks the provider
            // again.
            if (!TextUtils.isEmpty(result)) {
                MMKVHelper.getInstance().putString("ANDROID_ID", result!!)
            }
        }
        val androidId = result ?: ""
        Logger.debug("Android-LOG", "AndroidID:$androidId")
        return androidId
    }


    fun getLocation(context: Context): DoubleArray {
        // Index 0 holds longitude and index 1 holds latitude; both stay 0.0 when no location is
        // found.
        val arrayOfCoordinate = DoubleArray(2)
        val mCriteria = Criteria()
        mCriteria.accuracy = Criteria.ACCURACY_COARSE
        mCriteria.isAltitudeRequired = false
        mCriteria.isBearingRequired = false
        mCriteria.isCostAllowed = true
        mCriteria.powerRequirement = Criteria.POWER_LOW

        try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // true limits the choice to enabled providers. With no match mProvider is null, and
            // location stays null.
            val mProvider = manager.getBestProvider(mCriteria, true)
            var location = mProvider?.let { manager.getLastKnownLocation(it) }
            if (location != null) {
                arrayOfCoordinate[0] = roundCoordinate(location.longitude)
                arrayOfCoordinate[1] = roundCoordinate(location.latitude)
            }
            Logger.debug(
                "32752",
                "Longitude: ${arrayOfCoordinate[0]} & Latitude: ${arrayOfCoordinate[1]}"
            )
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayOfCoordinate
    }

    /**
     * 坐标四舍五入计算
     * @param coordinate 坐标点
     * @return 四舍五入后的坐标
     */
    fun roundCoordinate(coordinate: Double): Double {
        // Worked example: 120.123456 × 10000 = 1201234.56, Math.round gives 1201235, and dividing
        // by 10000.0 gives 120.1235.
        val rc1: Double = Math.round(coordinate * 10000).toDouble()
        val result = rc1 / 10000.0
        return result
    }
}
