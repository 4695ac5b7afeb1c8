package com.lc.base.permission.lcpermission;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.ui.base.log.Logger;
import app.ui.base.permission.helper.PermissionHelper;

import com.lc.base.BaseActivity;

/**
 * Activity base that hands permission callbacks to the PermissionHelper set last; each callback
 * does nothing while no helper is set.
 */
public abstract class PermissionActivity extends BaseActivity {

    public PermissionHelper permissionHelper2;

    @Override
    public void setPermissionHelper(PermissionHelper helper) {
        this.permissionHelper2 = helper;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the permission settings screen
        if (requestCode == 401) {
            handlePermissionSetting(requestCode);
        }
    }

    @Override
    public void onDestroy() {
        // The helper is released and cleared before super.onDestroy, so any callback that arrives
        // later finds null and is skipped.
        if (permissionHelper2 != null) {
            permissionHelper2.release();
            permissionHelper2 = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results reach the helper only while it holds a request.
        if (permissionHelper2 != null && permissionHelper2.getRequest() != null) {
            permissionHelper2.handleResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void handlePermissionSetting(int requestCode) {
        Logger.log.e("permission--setting" + requestCode);
        if (permissionHelper2 != null) {
            permissionHelper2.handleSetting(permissionHelper2);
        }
    }

}
