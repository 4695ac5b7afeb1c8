/*
 * Shows a dialog with download totals and two text buttons whose taps go to a
 * DownloadActionListener. onCreate applies the dialog style, and onCreateView inflates and binds
 * the layout when the base class supplies no view; only after that can setProgressText fill the
 * labels.
 */
package com.tellaza.pad.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tellaza.pad.base.R;
import com.lc.base.BaseDialogFragment;

public class DownLoadProgressDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView cancelButton;
    public TextView dismissButton;

    public DownloadActionListener listener;
    public TextView totalText;
    public TextView hasText;

    public DownLoadProgressDialog() {
    }

    /**
     * The no-argument constructor leaves listener null, which onClick handles by skipping the
     * call.
     */
    public DownLoadProgressDialog(DownloadActionListener listener) {
        this.listener = listener;
    }

    public final void bindViews(View rootView) {
        cancelButton = rootView.findViewById(R.id.tv_dialog_cancel);
        dismissButton = rootView.findViewById(R.id.tv_dialog_dismiss);
        cancelButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        totalText = rootView.findViewById(R.id.tv_down_total);
        hasText = rootView.findViewById(R.id.tv_down_has);
    }

    /**
     * Needs bindViews to have run in onCreateView first; before that both labels are null.
     */
    public void setProgressText(String total, String has) {
        totalText.setText(total);
        hasText.setText(has);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; clicks from any other view do nothing.
        if (v.getId() == R.id.tv_dialog_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.tv_dialog_dismiss) {
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    @Override
    public int getRootLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here because it has to be in place before the dialog window is created.
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // bindViews runs only on this path, so a view supplied by the base class leaves the fields
        // unbound.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_down_load_progress, null);
            bindViews(rootView);
        }
        // Taps outside the window do not close it.
        getDialog().setCanceledOnTouchOutside(false);

        return rootView;
    }

    public interface DownloadActionListener {
        void onCancel();

        void onDismiss();
    }
}
