/*
 * DialogFragment base that forwards each lifecycle callback to an MvpDelegate, always after the
 * superclass call. At creation and once the view exists, it passes getArguments() as is, which is
 * null when the fragment was given no arguments. The delegate is created lazily on first use,
 * without the locking MvpActivity uses.
 */
package com.lc.stl.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import common.platform.mvp.delegate.MvpDelegate;

public class MvpDialogFragment extends DialogFragment {


    public MvpDelegate delegate;

    /**
     * Lazily created without locking, relying on lifecycle callbacks arriving on the main thread.
     */
    public final MvpDelegate getDelegate() {
        if (delegate == null) {
            delegate = MvpDelegate.create();
        }
        return delegate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getDelegate().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments were set, the delegate receives null here and again in onViewCreated.
        getDelegate().onCreate(savedInstanceState, getArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDelegate().onViewCreated(savedInstanceState, getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        getDelegate().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDelegate().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getDelegate().onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }


}
