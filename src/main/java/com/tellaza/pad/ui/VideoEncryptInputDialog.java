/*
 * A password-entry dialog whose confirm button is enabled only while the typed length fits the
 * current mode, and which passes the text to a callback. A TextWatcher filters each edit and
 * toggles confirm. The confirm click shows a spinner, sets submitting and calls onConfirm. The
 * caller then reports the outcome through showError, which does nothing unless submitting is set.
 * dismiss and onDismiss reset submitting, the error tip and the input. The window is resized and
 * shifted on resume and on every configuration change.
 */
package com.tellaza.pad.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.fileutil.DeviceUtils;
import app.fileutil.TextUtils2;

import com.common.view.common_view.base.ClearPasswordEditText;
import com.lc.base.BaseDialogFragment;

@SuppressLint("ValidFragment")
public class VideoEncryptInputDialog  extends BaseDialogFragment {

    public int titleResId;
    public int subtitleResId;
    public TextView titleView;
    public TextView subtitleView;
    public TextView cancelView;
    public TextView confirmView;
    public TextView errorTipView;
    public ClearPasswordEditText passwordInput;
    public ProgressBar progressBar;
    public VideoEncryptCallback listener;
    public String defaultPassword;
    /**
     * Only the first constructor sets this; the other constructors leave it at 0. It is passed
     * back unchanged in onConfirm.
     */
    public int verifyType;
    /**
     * Stored by setPendingErrorRes and replayed in onActivityCreated. onCancel and dismiss clear
     * it.
     */
    public int pendingErrorRes = 0;
    /**
     * Chooses the length rule: false needs 8 to 32 characters, true accepts 0 to 32. onCreateView
     * reads it once to pick the first length filter.
     */
    public boolean longPasswordMode = false;
    /**
     * Set only when a confirm is delivered to a listener. It gates showError and is cleared in
     * onDismiss and dismiss.
     */
    public boolean submitting = false;

    /**
     * Takes a verify type with no default password; the other constructors leave verifyType at 0.
     */
    @SuppressLint("ValidFragment")
    public VideoEncryptInputDialog(VideoEncryptCallback listener, int titleResId, int subtitle, int verifyType){
        super();
        this.listener = listener;
        this.titleResId = titleResId;
        subtitleResId = subtitle;
        this.verifyType = verifyType;
    }

    @SuppressLint("ValidFragment")
    public VideoEncryptInputDialog(VideoEncryptCallback listener, int titleResId, int subtitle, String defaultPassword){
        this.listener = listener;
        this.titleResId = titleResId;
        subtitleResId = subtitle;
        this.defaultPassword = defaultPassword;
    }

    public VideoEncryptInputDialog(VideoEncryptCallback listener, int titleResId, int subtitle){
        this.listener = listener;
        this.titleResId = titleResId;
        subtitleResId = subtitle;
    }

    public VideoEncryptInputDialog() {
    }

    /**
     * onConfirm receives the verify type, the raw field text and the mode at the moment of the
     * click; cancel is called from the cancel button.
     */
    public interface VideoEncryptCallback{

        void onConfirm(int verifyType,String password,boolean longPwdMode);

        void cancel();
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // The watcher is detached while the filter array is replaced, so that call cannot
            // re-enter this listener.
            passwordInput.removeTextChangedListener(textWatcher);
            passwordInput.getFilters()[0] = null;

            // A single 32-character length limit replaces the filters before each edit. The
            // 6-character limit set in onCreateView for normal mode therefore lasts only until the
            // first change.
            passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

            passwordInput.addTextChangedListener(textWatcher);
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable editable) {
            // Detached so the text rewrite by setFilteredText does not trigger afterTextChanged
            // again.
            passwordInput.removeTextChangedListener(textWatcher);
            String s = TextUtils2.filterInput(editable.toString());
            TextUtils2.setFilteredText(editable.length(), s, passwordInput, 32);

            passwordInput.addTextChangedListener(textWatcher);
            String trim = passwordInput.getText().toString();
            // For example, 7 characters keep confirm disabled in normal mode, and 8 enable it. In
            // long mode any length up to 32 enables it, including an empty field.
            if(longPasswordMode){
                DeviceUtils.setViewEnabled(trim.length() >= 0 && trim.length() <= 32, confirmView);
            }else {
                DeviceUtils.setViewEnabled(trim.length() >= 8 && trim.length() <= 32, confirmView);
            }

        }
    };

    public void setLongPasswordMode(boolean longPasswordMode){
        // The length filter is applied when the view is created, so a mode change while the dialog
        // is showing dismisses it. The next show then builds the view with the new mode.
        if(longPasswordMode != this.longPasswordMode) {
            if (getDialog() != null && getDialog().isShowing()) {
                dismiss();
            }
        }
        this.longPasswordMode = longPasswordMode;
    }

    public final void updateWindowLayout() {
        Window dialogWindow;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        WindowManager.LayoutParams attributes = null;
        // getDialog() can return null before the dialog exists; the NullPointerException is caught
        // and the layout update is skipped.
        try {
            dialogWindow = getDialog().getWindow();
        } catch (NullPointerException e) {
            e.printStackTrace();
            dialogWindow = null;
        }
        if (dialogWindow != null) {
            attributes = dialogWindow.getAttributes();
        }
        if (attributes == null) {
            return;
        }
        // Shift the dialog upwards from the center of the screen
        attributes.y = (int) -(DeviceUtils.getDensity(getActivity()) * 100.0F / 3.0F);
        // Configuration.orientation is 1 for portrait and 2 for landscape. In landscape the width
        // is set from DeviceUtils.getScreenHeight, and any other value falls back to the screen
        // width.
        switch (getResources().getConfiguration().orientation) {
            case 1:
                attributes.width = DeviceUtils.getScreenWidth(getActivity());
                break;
            case 2:
                attributes.width = DeviceUtils.getScreenHeight(getActivity());
                break;
            default:
                attributes.width = DeviceUtils.getScreenWidth(getActivity());
                break;
        }
        // With a density of 3.0, y becomes -(3.0 * 100 / 3) = -100 pixels, so the window is drawn
        // 100 pixels above its default position.
        getDialog().getWindow().setAttributes(attributes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int i = com.common.view.R.style.mobile_common_checks_dialog;
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the shared dialog theme.
        setStyle(0, i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(com.tellaza.pad.base.R.layout.play_module_dialog_check_play_video_password, container, false);
        titleView = inflate.findViewById(com.tellaza.pad.base.R.id.title);
        int i = this.titleResId;
        // A resource id of 0 keeps whatever text the layout defines.
        if (i != 0) {
            this.titleView.setText(titleView.getResources().getString(i));
        }
        this.subtitleView = (TextView) inflate.findViewById(com.tellaza.pad.base.R.id.title1);
        int i2 = this.subtitleResId;
        if (i2 != 0) {
            this.subtitleView.setText(subtitleView.getResources().getString(i2));
        }
        this.progressBar = (ProgressBar) inflate.findViewById(com.tellaza.pad.base.R.id.waiting_progressbar);
        this.cancelView = (TextView) inflate.findViewById(com.tellaza.pad.base.R.id.tv_cancel);
        this.confirmView = (TextView) inflate.findViewById(com.tellaza.pad.base.R.id.tv_confirm);
        this.errorTipView =  inflate.findViewById(com.tellaza.pad.base.R.id.tv_error_tip);
        this.passwordInput = (ClearPasswordEditText) inflate.findViewById(com.tellaza.pad.base.R.id.et_input_psw);

        // Confirm starts disabled; only the TextWatcher turns it on once the length rule is met.
        DeviceUtils.setViewEnabled(false, confirmView);
        passwordInput.addTextChangedListener(textWatcher);
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(longPasswordMode ? 32 : 6)});
        passwordInput.setCopyAble(false);

        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Clears the field and calls cancel but does not dismiss; closing the dialog is
                // left to the listener.
                passwordInput.setText("");
                hideKeyboard();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        this.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // The spinner is shown even when no listener is set. In that case submitting stays
                // false, so a later showError will not hide the spinner.
                showLoading();
                if (listener != null) {
                    submitting = true;
                    listener.onConfirm(verifyType, getInputText(), longPasswordMode);
                }
            }
        });
        return inflate;
    }

    @Override
    public int getRootLayoutId() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pending error is shown only if submitting is still true and the fragment is visible,
        // because showError checks both.
        if (pendingErrorRes != 0) {
            showError(pendingErrorRes);
        }
    }

    public final String getInputText() {
        AppCompatEditText appCompatEditText = passwordInput;
        // After dismiss sets passwordInput to null, this returns an empty string.
        return appCompatEditText != null ? appCompatEditText.getText().toString() : "";
    }

    public int getVerifyTypeValue() {
        return verifyType;
    }

    public String getDefaultPassword() {
        return this.defaultPassword;
    }

    public void hideKeyboard() {
        EditText editText;
        if (getActivity() == null || (editText = this.passwordInput) == null) {
            return;
        }
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void setSubtitle(int i) {
        TextView textView;
        // Ids of 0 and calls made before onCreateView are ignored, and the id is not kept for
        // later.
        if (i == 0 || (textView = this.subtitleView) == null) {
            return;
        }
        textView.setText(subtitleView.getResources().getString(i));
    }

    public void setTitle(int i) {
        TextView textView;
        if (i == 0 || (textView = this.titleView) == null) {
            return;
        }
        textView.setText(titleView.getResources().getString(i));
    }

    public void showError(int redTipResId) {
        // Only react to errors of a confirmation that was actually submitted
        if(!submitting) {
            return;
        }
        if (isVisible()) {
            progressBar.setVisibility(View.GONE);
            // Confirm is re-enabled directly here, without rechecking the length rule the
            // TextWatcher applies.
            confirmView.setEnabled(true);
            if (redTipResId != 0) {
                errorTipView.setVisibility(View.VISIBLE);
                errorTipView.setText(errorTipView.getResources().getString(redTipResId));
            } else {
                // INVISIBLE keeps the tip's space in the layout, whereas showLoading uses GONE.
                errorTipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setPendingErrorRes(int pendingErrorRes) {
        this.pendingErrorRes = pendingErrorRes;
    }

    public void showErrorTip() {
        if (isVisible()) {
            // Shows the tip with whatever text it already holds; showLoading and onDismiss clear
            // that text.
            errorTipView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if (isVisible()) {
            progressBar.setVisibility(View.VISIBLE);
            errorTipView.setVisibility(View.GONE);
            confirmView.setEnabled(false);
            errorTipView.setText(null);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The field is cleared and the pending error dropped before the base class handles the
        // cancel.
        clearInput();
        pendingErrorRes = 0;
        super.onCancel(dialog);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateWindowLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismiss can run before the view exists, so errorTipView may still be null.
        if (errorTipView != null) {
            errorTipView.setVisibility(View.GONE);
            errorTipView.setText("");
        }
        submitting = false;
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // Exceptions from the base dismiss, such as a dismiss after the state is saved, are logged
        // so the reset below still runs.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearInput();
        pendingErrorRes = 0;
        // After this, clearInput and getInputText take their null branches until onCreateView runs
        // again.
        progressBar = null;
        passwordInput = null;
        submitting = false;
    }

    public void clearInput() {
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is available by resume, so the size and offset are applied on every resume.
        updateWindowLayout();
    }


}
