/*
 * Checks, requests and explains Android runtime permissions for one activity, reached directly or
 * through a fragment. requestPermissions stores the callback and the permission list, then asks
 * the system through RxPermissions only for those not yet granted. On a refusal it offers a dialog
 * that leads to this app's system settings page. After that page, or after a request the activity
 * made itself, handleSettingResult and onRequestPermissionsResult check again and report through
 * the same stored callback, so they only act between a requestPermissions call and release.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.util.DeviceIdentifier
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.common.view.R
import com.common.view.common_view.LCAlertDialog
import io.reactivex.functions.Consumer

class PermissionHelper {
    private val permissionRequester: RxPermissions
    private val activity: FragmentActivity

    /** Callback of the request in progress; null when none is pending. */
    var callback: PermissionCallback? = null
        private set
    /**
     * Permissions passed to the latest requestPermissions call, including those already granted,
     * because handleSettingResult checks all of them again; empty until then and after release.
     */
    private var pending: Array<String> = emptyArray()

    interface PermissionCallback {
        /**
         * 当用户授权了，调用通知
         */
        public fun onGranted()

        /**
         * 不走默认dialog请求权限，而使用自定义模式
         */
        public fun shouldSkipDialog(): Boolean

        /**
         * 用户取消请求权限回调
         */
        public fun onCancel()
    }

    /**
     * Requests run through an RxPermissions instance scoped to the activity, and dialogs are shown
     * with its support fragment manager.
     */
    constructor(activity: FragmentActivity) {
        this.activity = activity
        permissionRequester = RxPermissions(activity)
    }

    /**
     * requireActivity throws if the fragment is not attached, so build the helper only after
     * attachment; the RxPermissions instance is scoped to the fragment.
     */
    constructor(fragment: Fragment) {
        this.activity = fragment.requireActivity()
        permissionRequester = RxPermissions(fragment)
    }

    /**
     * Maps a permission to its explanation string; null or any permission not listed keeps the
     * generic lack-of-permission message. Both storage permissions share one text, and CALL_PHONE
     * uses the phone-state text.
     */
    fun getPermissionMessage(permission: String?, targetApi23: Boolean): String {
        var message: String = activity.getString(R.string.mobile_common_lack_permission_then_exit)
        when (permission) {
            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION -> message = activity.getString(R.string.mobile_common_permission_explain_access_location_usage)
            android.Manifest.permission.CAMERA -> message = activity.getString(R.string.add_device_scan_device_camera)
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE -> message = activity.getString(R.string.permisssion_request_storage_message)
            android.Manifest.permission.READ_EXTERNAL_STORAGE -> message = activity.getString(R.string.permisssion_request_storage_message)
            android.Manifest.permission.RECORD_AUDIO -> message = activity.getString(R.string.permisssion_request_microphone_message)
            android.Manifest.permission.CALL_PHONE -> message = activity.getString(R.string.mobile_common_permission_explain_read_phone_state)
            android.Manifest.permission.WRITE_CONTACTS -> message = activity.getString(R.string.mobile_common_permission_explain_write_accounts)
            android.Manifest.permission.READ_CONTACTS -> message = activity.getString(R.string.mobile_common_permission_explain_get_accounts)
            else -> {}
        }
        return message
    }

    fun showSettingsDialog(permission: Permission, targetApi23: Boolean, callback: PermissionCallback?) {
        // A Permission from requestEach names a single permission, so the split yields one entry;
        // for a comma-joined name only the first part picks the message, e.g. "A,B" shows A's
        // text.
        val permissions = permission.name.split(",".toRegex()).toTypedArray()

        val message = getPermissionMessage(permissions[0], targetApi23)

        val builder = LCAlertDialog.Builder(activity)

        // Together with setOutsideCancelable(false) below, the two buttons are the way out: cancel
        // reports onCancel through CancelListener, the other opens settings.
        builder.setTitle(R.string.common_permission_request)
                .setCancelable(false)
                .setMessage(message)
                .setLeftButton(R.string.common_cancel, CancelListener(callback))
                .setRightButton(R.string.go_to_setting, object : LCAlertDialog.ButtonClickListener {
                    override fun onButtonClick(dialog: LCAlertDialog?, which: Int, isButton: Boolean) {
                        // Opens the system details page for this app's own package, started for a
                        // result with request code 0x123; handleSettingResult checks the pending
                        // permissions again once the user is back.
                        val intent = Intent()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.data = Uri.fromParts("package", activity.packageName, null)
                        activity.startActivityForResult(intent, 0x123)
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                    }
                })
        val dialog = builder.build()
        dialog.setOutsideCancelable(false)
        dialog.show(activity.supportFragmentManager, null)
    }

    /**
     * Forwards the cancel button to callback.onCancel; with a null callback the click does nothing
     * here.
     */
    class CancelListener(private val callback: PermissionCallback?) : LCAlertDialog.ButtonClickListener {

        override fun onButtonClick(dialog: LCAlertDialog?, which: Int, isButton: Boolean) {
            if (callback != null) {
                callback.onCancel()
            }
        }

    }

    /**
     * An empty name returns false without asking the system; otherwise the result is true only for
     * PERMISSION_GRANTED.
     */
    fun hasPermission(permission: String): Boolean {
        if (TextUtils.isEmpty(permission)) {
            return false
        }
        return if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) true else false
    }

    @SuppressLint("CheckResult")
    fun requestPermissions(permissions: Array<String>, callback: PermissionCallback?) {
        // Stored before any early return, so handleSettingResult and onRequestPermissionsResult
        // see this request even when everything is already granted.
        this.callback = callback
        this.pending = permissions
        //把没权限的添加到list集合中
        val denied = ArrayList<String>()

        // denied keeps the permissions not granted right now; e.g. [CAMERA, RECORD_AUDIO] with
        // only CAMERA granted leaves [RECORD_AUDIO].
        for (permission in permissions) {
            if (DeviceIdentifier.isAndroidROrLater()) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission)
                }
            } else {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission)
                }
            }
        }

        //在这里，做了判断，如果有部分权限已通过，不需要再申请，没有的，把集合装到数组中，申请权限
        if (denied.isEmpty()) {
            // Nothing to ask, so onGranted fires synchronously, before requestPermissions returns.
            callback?.onGranted()
            return
        } else {
            var denithArray = denied.toTypedArray()
            // requestEach emits one Permission per requested name, so accept runs once per denied
            // permission: each grant calls onGranted, and each refusal opens its own settings
            // dialog unless shouldSkipDialog returns true. The subscription is not kept.
            permissionRequester.requestEach(*denithArray)
                    .subscribe(object : Consumer<Permission> {
                        override fun accept(permission: Permission) {
                            if (permission.granted) {
                                if (callback != null) {
                                    callback.onGranted()
                                }
                            } else {
                                if (callback != null && !callback.shouldSkipDialog()) {
                                    showSettingsDialog(permission, false, callback)
                                }
                            }
                        }
                    })
        }
    }

    fun showSettingsTipDialog(tip: String, cancelListener: LCAlertDialog.ButtonClickListener?) {
        var message : String = tip
        val builder = LCAlertDialog.Builder(activity)

        builder.setTitle(R.string.common_permission_request)
            .setCancelable(false)
            .setMessage(message)
            .setLeftButton(R.string.common_cancel, cancelListener)
            .setRightButton(R.string.go_to_setting, object : LCAlertDialog.ButtonClickListener {
                override fun onButtonClick(dialog: LCAlertDialog?, which: Int, isButton: Boolean) {
                    val intent = Intent()
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", activity.packageName, null)
                    activity.startActivityForResult(intent, 0x123)
                    dialog!!.dismiss()
                }
            })
        val dialog = builder.build()
        dialog.setOutsideCancelable(false)
        dialog.show(activity.supportFragmentManager, null)
    }

    /**
     * Result of a request the activity made itself: all granted calls onGranted, otherwise the
     * settings dialog is offered (unless the callback handles refusals itself).
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // With no stored callback (set by requestPermissions, cleared by release) the result is
        // ignored.
        val cb = callback ?: return
        // Indices missing from grantResults count as denied; e.g. permissions [A, B] with
        // grantResults [GRANTED] gives denied [B], and B's message is shown.
        val denied = permissions.filterIndexed { i, _ -> i >= grantResults.size || grantResults[i] != PackageManager.PERMISSION_GRANTED }
        if (denied.isEmpty()) {
            cb.onGranted()
        } else if (!cb.shouldSkipDialog()) {
            showSettingsTipDialog(getPermissionMessage(denied[0], false), CancelListener(cb))
        }
    }

    /**
     * Back from the system settings page: checks the pending permissions of the given helper again.
     */
    fun handleSettingResult(helper: PermissionHelper) {
        // Reads the callback and pending list of helper, not of this instance; without a stored
        // callback nothing happens. An empty pending list passes the all check and calls
        // onGranted.
        val cb = helper.callback ?: return
        if (helper.pending.all { helper.hasPermission(it) }) {
            cb.onGranted()
        } else {
            cb.onCancel()
        }
    }

    /**
     * Drops the pending request, so that no later result reaches its callback.
     */
    fun release() {
        // Afterwards onRequestPermissionsResult and handleSettingResult return early because
        // callback is null.
        callback = null
        pending = emptyArray()
    }

    companion object
}
