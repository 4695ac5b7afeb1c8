/*
 * Base activity that keeps one PermissionHelper, set through setPermissionHelper, and routes
 * permission events to it. Request results go to the helper only when it has a callback, and a
 * return from the settings screen is logged with its request code and handed to the helper.
 * onDestroy releases the helper and clears the field before the superclass teardown runs.
 */
package com.lc.base.permission.lcpermission;

import androidx.annotation.NonNull;

import app.home.dispatch.AppLog;
import app.dialog.PermissionHelper;

import com.lc.base.BaseActivity;

public abstract class PermissionActivity extends BaseActivity {

    public PermissionHelper permissionHelper2;

    @Override
    public void setPermissionHelper(PermissionHelper helper) {
        this.permissionHelper2 = helper;
    }

    @Override
    public void onDestroy() {
        if (permissionHelper2 != null) {
            permissionHelper2.release();
            permissionHelper2 = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without a callback the result is dropped here, after the superclass has already handled
        // it.
        if (permissionHelper2 != null && permissionHelper2.getCallback() != null) {
            permissionHelper2.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void handlePermissionSetting(int requestCode) {
        AppLog.logger.e("permission--setting" + requestCode);
        if (permissionHelper2 != null) {
            permissionHelper2.handleSettingResult(permissionHelper2);
        }
    }

}
