/*
 * Base activity whose `destroyed` flag, set first in onDestroy, stops toasts and the progress
 * dialog from being shown on a closing page. EventBus registration in onCreate and unregistration
 * in onDestroy are each guarded by isRegistered, so a repeated call does not throw. The fragment
 * lists are plain ArrayLists without locking.
 */
package com.lc.lib.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.event.base.BaseEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * FragmentActivity base: keeps the fragments and dialog fragments attached to it (they add and
 * remove themselves) and receives BaseEvent from the EventBus while alive.
 */
public class BaseFragmentActivity extends FragmentActivity {

    public final List<Fragment> fragments = new ArrayList<>();
    public final List<DialogFragment> dialogFragments = new ArrayList<>();
    public boolean destroyed = false;

    public void addFragment(Fragment fragment) {
        // Null is ignored, and the contains check keeps each fragment listed once even if it adds
        // itself again.
        if (fragment != null && !fragments.contains(fragment)) {
            fragments.add(fragment);
        }
    }

    public void removeFragment(Fragment fragment) {
        // Removing a fragment that is not listed leaves the list unchanged.
        fragments.remove(fragment);
    }

    public void addDialogFragment(DialogFragment dialogFragment) {
        if (dialogFragment != null && !dialogFragments.contains(dialogFragment)) {
            dialogFragments.add(dialogFragment);
        }
    }

    public void removeDialogFragment(DialogFragment dialogFragment) {
        dialogFragments.remove(dialogFragment);
    }

    /**
     * True from onDestroy on.
     */
    public boolean isActivityDestroyed() {
        return destroyed;
    }

    /**
     * Shows the string resource as a short toast; does nothing once the page is finishing.
     */
    public void showToastByResId(int resId) {
        if (isFinishing() || destroyed) {
            return;
        }
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        if (isFinishing() || destroyed) {
            return;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public Context getContext() {
        return this;
    }

    private ProgressDialog progressDialog;

    /** Shows a progress dialog until hideLoading. */
    public void showLoading() {
        // Repeated calls reuse the one open dialog, so a single hideLoading dismisses it; the last
        // argument lets the user cancel it.
        if (progressDialog == null && !isFinishing() && !destroyed) {
            progressDialog = ProgressDialog.show(this, null, null, true, true);
        }
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next showLoading builds a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Set before unregistering and before super, so toasts or loading requested during
        // teardown are already refused.
        destroyed = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }
}
