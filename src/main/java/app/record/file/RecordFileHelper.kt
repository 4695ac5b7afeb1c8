/*
 * Builds per-user file paths for images, recordings and snapshots, stamps names with the current
 * time, and creates the directories they need. getImagePath goes through getOrCreateRootDir, which
 * creates the user's folder under the app files dir. buildRecordPaths returns an .mp4 and .jpg
 * pair that share one base name. It creates their folders through createDirs, which walks a path
 * one folder at a time.
 */
package app.record.file

import android.content.Context
import app.account.AccountManager
import app.context.AppContext
import app.base.CachePaths
import app.fileutil.DateUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object RecordFileHelper {
    /**
     * The mkdirs result is ignored; the path is returned even if the directory could not be
     * created.
     */
    fun getOrCreateRootDir(): String {
        val getCachePath = getRootDir()
        val file = File(getCachePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        return getCachePath
    }

    /**
     * Ends with a separator so callers can append a file name directly.
     */
    fun getRootDir(): String {
        val uid = AccountManager.getInstance().getUserId().toString()
        val appContext: Context = AppContext.getAppContext()
        return appContext.filesDir
            .toString() + File.separator + uid + File.separator
    }

    fun getImagePath(deviceSn: String, channelId: String): String {
        return getOrCreateRootDir() + deviceSn + "_" + channelId + ".jpg"
    }

    fun getRecordPaths(deviceSn: String, recordScouce: String): Array<String> {
        return buildRecordPaths(deviceSn, recordScouce)
    }

    fun buildRecordPaths(deviceSn: String, recordScouce: String): Array<String> {
        val date = Date()
        val format = DateUtils.newFormatter("yyyyMMddHHmmssSSS")
        val dfff = DateUtils.newFormatter("MMddHHmmss")
        // Date.year is the year minus 1900, so this is that value minus 114, zero-padded to at
        // least two digits.
        val create = String.format("%02d", date.year - 115 + 1)
        // Both entries are overwritten below and share one base name, differing only in extension.
        val paths = arrayOf("", "")
        // Base name: time to the millisecond, deviceSn, recordScouce, a literal 0, then
        // recordScouce, the padded year value and MMddHHmmss, all appended to the user's record
        // dir.
        val pathName = CachePaths.getRecordDir(AccountManager.getInstance().getUserId()) +
                (format.format(date)) + "_" + deviceSn + "_" + recordScouce + "_0_" + recordScouce + create + dfff.format(
            date
        )
        paths[0] = "$pathName.mp4"
        paths[1] = "$pathName.jpg"
        //创建视频文件目录
        createDirs(null, paths[0])
        //创建图片文件目录
        createDirs(null, paths[1])
        return paths
    }


    /**
     * Same naming as buildRecordPaths without the literal 0 part, under the snapshot dir; no
     * directories are created here.
     */
    fun buildSnapshotName(cameraName: String, recordScouce: String): String {
        val date = Date()
        val format = DateUtils.newFormatter("yyyyMMddHHmmssSSS")
        val dfff = SimpleDateFormat("MMddHHmmss")
        val create = String.format("%02d", date.year - 115 + 1)
        return CachePaths.getSnapshotDir(AccountManager.getInstance().getUserId()) +
                (format.format(date)) + "_" + cameraName + "_" + recordScouce + "_" + recordScouce + create + dfff.format(
            date
        ) + ".jpg"
    }

    /**
     * Creates one folder per call and recurses with it as parent. For "a/b/x.mp4", it creates a,
     * then a/b; then "x.mp4" has no slash and returns false. Only the top call's result is
     * returned.
     */
    fun createDirs(parentDir: File?, path: String): Boolean {
        var parentPath = path
        var index = parentPath.indexOf("/")
        if (index == -1) {
            //文件名称，不是路径
            return false
        }
        val firstFolder: String
        // A leading slash is dropped and the first folder is taken up to the next slash.
        if (index == 0) {
            parentPath = parentPath.substring(index + 1, parentPath.length)
            index = parentPath.indexOf("/")
            firstFolder = parentPath.substring(0, index)
        } else {
            firstFolder = parentPath.substring(0, index)
        }
        val file = if (parentDir == null) {
            File(firstFolder)
        } else {
            File(parentDir.path + "/" + firstFolder)
        }
        if (!file.exists()) {
            if (file.mkdir()) {
                // Recurses only when characters follow the slash; the nested result is ignored and
                // this call still returns true.
                if (index < parentPath.length - 1) {
                    //递归创建剩下的路径
                    val restPath = parentPath.substring(index + 1, parentPath.length)
                    createDirs(file, restPath)
                }
            } else {
                // A failed mkdir stops the walk for this branch.
                return false
            }
        } else if (index < parentPath.length - 1) {
            //递归创建剩下的路径
            val restPath = parentPath.substring(index + 1, parentPath.length)
            // An existing folder is descended into without being created.
            createDirs(file, restPath)
        }
        return true
    }
}
