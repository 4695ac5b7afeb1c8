package com.lc.btl.lf.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.tags.ActivityProvider;
import app.view.ViewLifecycle;
import app.view.ViewMarker;

/**
 * DialogFragment base: onCreateView inflates getRootLayoutId(); once the view is attached
 * (getView() set), onViewCreated runs beforeViewBind, bindView and afterViewBind on it.
 */
public abstract class LfDialogFragment extends DialogFragment implements ViewLifecycle, ViewMarker, ActivityProvider {

    /** Whether the current view came from getRootLayoutId(); the hooks run only then. */
    private boolean rootInflated;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getRootLayoutId();
        rootInflated = layoutId > 0;
        return rootInflated ? inflater.inflate(layoutId, container, false) : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootInflated) {
            beforeViewBind(view);
            bindView(view);
            afterViewBind(view, savedInstanceState);
        }
    }

    /**
     * Cancels the dialog as the back key would: cancel listeners run, then it is dismissed.
     */
    public void cancel() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.cancel();
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Layout of the dialog's content; -1 (the default) inflates none.
     */
    @Override
    public int getRootLayoutId() {
        return -1;
    }

    @Override
    public void beforeViewBind(View rootView) {
    }

    @Override
    public void bindView(View rootView) {
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
    }
}
