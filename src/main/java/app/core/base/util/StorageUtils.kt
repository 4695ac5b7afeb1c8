package app.core.base.util

import android.os.Environment

/**
 * The storage that snapshots and recordings go to (the external storage root).
 */
object StorageUtils {
    /** Room for a recording: at least 50 MB free. */
    private const val MIN_FREE = 50L * 1024 * 1024

    /** The storage is there to write to: mounted, or its folder exists and takes files. */
    @JvmStatic
    fun hasSdcard(): Boolean {
        val root = Environment.getExternalStorageDirectory()
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED || (root.isDirectory && root.canWrite())
    }

    @JvmStatic
    fun hasFreeSpace(): Boolean = Environment.getExternalStorageDirectory().usableSpace >= MIN_FREE
}
