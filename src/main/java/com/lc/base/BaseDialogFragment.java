/*
 * Base dialog fragment that applies BaseDialogStyle and reports itself to DialogTracker, as shown
 * on resume and as dismissed on pause.
 */
package com.lc.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.util.DialogTracker;
import app.ui.util.SafeConfig;

import com.lc.btl.lf.base.LfDialogFragment;

public abstract class BaseDialogFragment extends LfDialogFragment implements View.OnClickListener {

    /**
     * Passes the level to SafeConfig.setLevelSafe and does nothing else.
     */
    public void closeDialog(int safeLevel) {
        SafeConfig.setLevelSafe(safeLevel);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle has to come before the dialog is created, so it runs before super.onCreate;
        // style 0 is DialogFragment.STYLE_NORMAL.
        setStyle(0, R.style.BaseDialogStyle);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogTracker.onDialogShow(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        DialogTracker.onDialogDismiss(this);
    }

    @Override
    public void onClick(View v) {
    }
}
