/*
 * Base activity that ties a toolbar into the action bar and title, and hides the soft keyboard
 * when a touch lands outside the focused input. It runs a screen helper between onResume and
 * onPause, but only while DebugFlags.isDebug() is true, and plays slide animations whenever an
 * activity is started or finished. Activity results go first to the registered listeners and then
 * to every visible fragment; request code 401 is the exception and goes only to the permission
 * helper. beforeViewBind must run before the title setters can reach the toolbar, because toolBar
 * stays null until then.
 */
package com.lc.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import common.platform.base.data.helper.DataHelper;
import app.fileutil.Logger;
import app.dialog.PermissionHelper;
import app.ui.util.ActivityStack;
import app.ui.util.DialogTracker;
import app.ui.util.ShakeDetector;
import app.flags.DebugFlags;
import app.utils.KeyboardUtils;
import core.platform.ui.result.ActivityResultListener;
import common.platform.ui.page.presenter.Presenter;
import common.platform.ui.page.util.ViewUtils;

import com.lc.btl.lf.base.LfActivity;
import com.lc.lib.ui.lc.LCToolBar;
import com.lc.stl.mvp.IActivityResultDispatch;

import java.util.List;

public abstract class BaseActivity extends LfActivity implements View.OnClickListener {
    /**
     * Stays null until beforeViewBind finds a view with id header_; while it is null, the title
     * setters fall back to the platform title.
     */
    public LCToolBar toolBar;
    public Presenter presenter;
    public PermissionHelper permissionHelper;
    public DataHelper dataHelper;
    /**
     * When false, overrideEnterTransition and overrideExitTransition do nothing, so the system's
     * default animations play instead.
     */
    public boolean transitionEnabled = true;
    public ShakeDetector screenHelper = null;
    /**
     * onActivityResult iterates this list inside a block synchronized on the list itself and skips
     * null entries.
     */
    public final List<ActivityResultListener> activityResultListeners = new IActivityResultDispatch.SafeList<>();

    public void setPermissionHelper(PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    /**
     * Stops and drops the detector so that the next startScreenHelper builds a fresh one; a second
     * call is harmless because of the null check.
     */
    public final void releaseScreenHelper() {
        if (screenHelper != null) {
            screenHelper.stop();
            screenHelper = null;
        }
    }

    @Override
    public void bindView(View rootView) {
    }

    @CallSuper
    @Override
    public void beforeViewBind(View rootView) {
        // The lookup covers the whole window, so a toolbar anywhere in the content layout is used;
        // without one, the action bar and back handling are left untouched.
        toolBar = findViewById(R.id.header_);
        if (toolBar != null) {
            setSupportActionBar(toolBar);
            toolBar.setOnBackClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // A return of -1 from getTitleResId means no title, so subclasses that do not override
            // it keep whatever title they already have.
            int resId = getTitleResId();
            if (resId != -1) {
                setTitle(resId);
            }
        }
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
    }

    public boolean isPermissionCheckEnabled() {
        return DebugFlags.isDebug();
    }

    public boolean shouldHandleTouch() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (shouldHandleTouch()) {
            // Only on a press does it ask ViewUtils whether the focused view should lose the
            // keyboard for this event, and then the normal Activity dispatch runs.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View view = getCurrentFocus();
                if (ViewUtils.shouldHideInput(view, ev)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
            // 必不可少，否则所有的组件都不会有TouchEvent了
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            // Other actions bypass Activity.dispatchTouchEvent: the window's view tree gets the
            // event first, and onTouchEvent only sees what no view consumed.
            return onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing unless isPermissionCheckEnabled() is true; the detector is created once and
     * reused across resume cycles until releaseScreenHelper clears it.
     */
    public final void startScreenHelper() {
        if (!isPermissionCheckEnabled()) {
            return;
        }
        if (screenHelper == null) {
            screenHelper = new ShakeDetector(BaseActivity.this);
        }
        screenHelper.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        startScreenHelper();
        DialogTracker.onDialogShow(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseScreenHelper();
        DialogTracker.onDialogDismiss(this);
    }

    /**
     * overridePendingTransition only takes effect right after finish() or startActivity(), which
     * is why it follows super in each of these overrides; after that the activity leaves
     * ActivityStack, its presenter is destroyed and the keyboard is hidden.
     */
    @Override
    public void finish() {
        super.finish();
        overrideExitTransition();

        ActivityStack.remove(this);

        if (presenter != null) {
            presenter.destroy();
        }
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
        overrideExitTransition();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 401 goes to handlePermissionSetting, and the early return means listeners and
        // fragments never see it.
        if (requestCode == 401) {
            handlePermissionSetting(requestCode);
            return;
        }
        synchronized (activityResultListeners) {
            for (ActivityResultListener listener : activityResultListeners) {
                if (listener != null) {
                    listener.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        // getFragments lists only this activity's own fragments, so nested child fragments are not
        // reached here; hidden fragments are logged and skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    if (fragment.isVisible()) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    } else {
                        Logger.INSTANCE.logf("fragment is not visible ,tag=%s", fragment.getTag());
                    }
                } else {
                    Logger.INSTANCE.logf("fragment is null");
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The permission helper is released and cleared before super.onDestroy(); dataHelper is
        // only cleared.
        if (permissionHelper != null) {
            permissionHelper.release();
            permissionHelper = null;
        }
        if (dataHelper != null) {
            dataHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overrideEnterTransition();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overrideEnterTransition();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded only when a helper with a callback is set; otherwise super alone
        // handles it.
        if (permissionHelper != null && permissionHelper.getCallback() != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void handlePermissionSetting(int requestCode) {
        Logger.INSTANCE.debug("permission--setting" + requestCode);
        if (permissionHelper != null) {
            permissionHelper.handleSettingResult(permissionHelper);
        }
    }

    public final void overrideEnterTransition() {
        if (transitionEnabled) {
            overridePendingTransition(R.anim.default_slide_in_right, R.anim.default_slide_out_left);
        }
    }

    public final void overrideExitTransition() {
        if (transitionEnabled) {
            overridePendingTransition(R.anim.default_slide_in_left, R.anim.default_slide_out_right);
        }
    }

    /**
     * Subclasses return a string resource id here; the default of -1 makes beforeViewBind skip
     * setTitle.
     */
    public int getTitleResId() {
        return -1;
    }

    /**
     * Both setTitle overloads update the toolbar and then the platform title, so getTitle() stays
     * in step with what the toolbar shows.
     */
    @Override
    public void setTitle(@StringRes int titleResId) {
        if (toolBar != null) {
            toolBar.setToolBarTitle(titleResId);
        }
        super.setTitle(titleResId);
    }

    /**
     * Unlike setTitle, the color goes to either the toolbar or the platform title, never both.
     */
    @Override
    public void setTitleColor(@ColorInt int color) {
        if (toolBar != null) {
            toolBar.setTitleColor(color);
        } else {
            super.setTitleColor(color);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (toolBar != null) {
            toolBar.setToolBarTitle(title);
        }
        super.setTitle(title);
    }

    @Override
    public void onClick(View v) {
    }
}
