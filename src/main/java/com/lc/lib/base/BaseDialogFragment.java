/*
 * Dialog fragment base that shows itself through commitTransaction, removing itself first if
 * already added and always committing with state loss allowed. While attached to a
 * BaseFragmentActivity it is registered with that activity and removed again on detach. Both
 * dismiss paths go through dismissAllowingStateLoss and are skipped once the host or its fragment
 * manager is gone. One Toast is reused for messages, resolved from a resource id where needed.
 */
package com.lc.lib.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fileutil.Logger;

public class BaseDialogFragment extends DialogFragment {//交给fragmentActivity处理的基类

    public int transactionId;

    public Toast toast;

    /**
     * Removing this in the same transaction before adding it again lets a dialog that is already
     * added be shown anew; the commit id is stored in transactionId and returned.
     */
    public int commitTransaction(FragmentTransaction fragmentTransaction, String tag, boolean allowLose) {
        if (isAdded()) {
            fragmentTransaction.remove(this);
        }
        fragmentTransaction.add(this, tag);
        transactionId = allowLose ? fragmentTransaction.commitAllowingStateLoss() : fragmentTransaction.commit();
        return transactionId;
    }


    @Override
    public void dismiss() {
        // Skipped when there is no activity, no manager, or a destroyed manager; otherwise
        // dismissal ignores saved state.
        if (getActivity() != null && getFragmentManager() != null && !getFragmentManager().isDestroyed()){
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getActivity() != null && getFragmentManager() != null && !getFragmentManager().isDestroyed()){
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Both show overloads commit allowing state loss, so showing after onSaveInstanceState
        // does not throw.
        return commitTransaction(transaction, tag, true);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        commitTransaction(ft, tag, true);
    }

    /**
     * 弹出Toast
     */
    public void showToastResource(int resId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // If the id is missing, the failure is logged and an empty message is still shown.
        String prompt = "";
        try {
            prompt = getActivity().getString(resId);
        } catch (Resources.NotFoundException e) {
            Logger.log("toast", "resource id not found!!!");
        }
        showToastMessage(prompt);
    }

    /**
     * toast重用
     *
     * @param message 需要显示的字符串
     */
    public void showToastMessage(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The first call creates the toast; later calls replace its text and duration, so messages
        // do not stack.
        if (toast == null) {
            toast = Toast.makeText(getActivity(),
                    message
                    , Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registering with the host lets BaseFragmentActivity track attached dialogs; onDetach
        // undoes it before super runs, while getActivity() is still set.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).addDialogFragment(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).removeDialogFragment(this);
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
