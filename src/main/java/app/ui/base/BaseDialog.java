/*
 * Base dialog that reports each show and dismiss to DialogTracker and lazily supplies one
 * MvpDelegate per dialog.
 */
package app.ui.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import common.platform.mvp.delegate.MvpDelegate;
import app.ui.util.DialogTracker;

import com.lc.lib.ui.base.LfDialog;

/**
 * @文件名: BaseDialog
 * @描述: 对话框基类
 */
public abstract class BaseDialog extends LfDialog {

    public MvpDelegate mvpConnector;

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        // The tracker is told before the window is actually shown.
        DialogTracker.onDialogShow(this);
        super.show();
    }

    @Override
    public void dismiss() {
        DialogTracker.onDialogDismiss(this);
        super.dismiss();
    }

    @Override
    public MvpDelegate getMvpConnector() {
        // Created on first request and reused, so every caller shares the same delegate.
        if (mvpConnector == null) {
            mvpConnector = MvpDelegate.create();
        }
        return mvpConnector;
    }
}
