package app.core.base.util

import android.os.Environment
import android.os.StatFs

/**
 * The storage that snapshots and recordings go to (the external storage root).
 */
object StorageUtils {
    /** Room for a recording: at least 50 MB free. */
    private const val MIN_FREE = 50L * 1024 * 1024

    @JvmStatic
    fun hasSdcard(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    @JvmStatic
    fun hasFreeSpace(): Boolean {
        val root = Environment.getExternalStorageDirectory()
        return try {
            StatFs(root.path).availableBytes >= MIN_FREE
        } catch (e: IllegalArgumentException) {
            root.usableSpace >= MIN_FREE
        }
    }
}
