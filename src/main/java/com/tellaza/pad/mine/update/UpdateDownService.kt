/*
 * Fetches a package from the start intent's address on a background executor into a fixed cache
 * file. Back on the main thread, it shows a toast and hands the file to the system installer. A
 * download failure is logged and skips the install, and either way the task stops the service for
 * its own start id.
 */
package com.tellaza.pad.mine.update

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import androidx.core.content.FileProvider
import app.concurrent.BackgroundExecutor
import app.fileutil.Logger
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the app's new package (extra "URL_TAG": its address) into the app's cache, then asks
 * the system to install it. Stops itself when done or failed.
 */
class UpdateDownService : Service() {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("URL_TAG")
        // A null intent, or a missing or empty address, ends this start at once and starts no
        // download.
        if (url.isNullOrEmpty()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        BackgroundExecutor.submitTask(Runnable {
            val apk = File(cacheDir, "update.apk")
            // Any exception in download, such as a malformed address or a non-200 status, yields
            // false.
            val done = try {
                download(url, apk)
                true
            } catch (e: Exception) {
                Logger.error("UpdateDownService", "download failed: $e")
                false
            }
            mainHandler.post {
                if (done) {
                    Toast.makeText(this, com.common.view.R.string.mine_app_update_down_complete, Toast.LENGTH_SHORT).show()
                    install(apk)
                }
                // stopSelf(startId) has no effect while a later start is pending, so a finished
                // earlier download does not end a newer one.
                stopSelf(startId)
            }
        })
        return START_NOT_STICKY
    }

    private fun download(url: String, target: File) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != 200) {
                throw IllegalStateException("HTTP " + connection.responseCode)
            }
            connection.inputStream.use { input -> target.outputStream().use { input.copyTo(it) } }
        } finally {
            connection.disconnect()
        }
    }

    private fun install(apk: File) {
        // The installer reads the package through the app's own provider; a plain file address is refused.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(FileProvider.getUriForFile(this, "$packageName.fileprovider", apk), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // When no app can open the package, nothing is launched, which avoids the
        // ActivityNotFoundException that startActivity would throw.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }
}
