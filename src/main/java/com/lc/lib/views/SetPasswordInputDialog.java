/*
 * Dialog fragment that asks for a new device password and sends it through a device repository.
 * onCreateView inflates the layout, keeps confirm disabled until the text watcher sees 8 to 32
 * characters, and wires the cancel and confirm buttons. Confirm runs verifyPassword, which checks
 * the password's strength and shows the spinner. It then sends the encrypted password with a
 * ReportingHandler whose reply either dismisses the dialog and fires the success callback or shows
 * an error toast. Cancel, and a success with no callback, cache the channel record instead.
 * Dismiss and cancel wipe the typed password and the pending error id.
 */
package com.lc.lib.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.fileutil.CryptoUtils;
import app.fileutil.DeviceUtils;
import app.common.base.util.TextUtils;
import app.device.home.HomeDeviceUtils;
import app.iot.device.DeviceRepository;
import app.module.device.widget.password.PasswordCharFilter;
import app.module.device.widget.password.PasswordStrengthChecker;
import app.handler2.ErrorMessages;
import app.handler2.ReportingHandler;

import com.lc.lib.R;
import com.lc.lib.base.BaseDialogFragment;
import com.common.view.common_view.base.ClearPasswordEditText;
import com.lc.lib.entity.HomeChannelInfo;
import com.lc.lib.entity.HomeDeviceInfo;
import com.lc.stl.exception.BusinessException;

@SuppressLint("ValidFragment")
public class SetPasswordInputDialog extends BaseDialogFragment {

    /**
     * Called after a successful password change; when it is null, the dialog caches the channel
     * record instead.
     */
    public interface SuccessCallback {
        void onSuccess();
    }

    public TextView titleView;
    public TextView subtitleView;
    public ProgressBar progressBar;
    public TextView errorTipView;
    public TextView confirmView;
    public TextView cancelView;
    public ClearPasswordEditText passwordInput;
    public SuccessCallback successCallback;
    public int titleResId;
    public int contentResId;
    /**
     * Resource id of an error tip to show once the activity is created; 0 means no tip, and
     * dismiss and cancel reset it to 0.
     */
    public int errorResId = 0;
    public HomeDeviceInfo deviceInfo;
    public HomeChannelInfo channelInfo;
    /**
     * Handler for the latest repository call, replaced on each verifyPassword.
     */
    public ReportingHandler messageCallback;

    /**
     * 创建弹框
     *
     * @param callback 回调函数
     */
    public SetPasswordInputDialog(SuccessCallback callback, HomeDeviceInfo deviceInfo, HomeChannelInfo channel) {
        // Title and subtitle are fixed resources; the device and channel given here are the ones
        // both buttons act on.
        successCallback = callback;

        titleResId = com.common.view.R.string.device_home_set_password_title;
        contentResId = com.common.view.R.string.device_home_set_password_content;

        this.deviceInfo = deviceInfo;
        this.channelInfo = channel;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the field before the view references are dropped; afterwards getInputPassword
        // returns an empty string and hideKeyboard does nothing, because passwordInput is null.
        clearPassword();
        errorResId = 0;
        progressBar = null;
        passwordInput = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A preset errorResId is applied here, after onCreateView has found the views that
        // showErrorTip touches.
        if (errorResId != 0) {
            showErrorTip(errorResId);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Wipes the typed password and any pending error before the base cancel handling runs.
        clearPassword();
        errorResId = 0;
        super.onCancel(dialog);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the dialog's width and vertical offset so it follows the new orientation.
        updateDialogLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View dialogView = inflater.inflate(R.layout.dialog_set_password, container, false);
        titleView = dialogView.findViewById(R.id.title);
        // A zero resource id leaves the layout's own text in place.
        if (titleResId != 0) {
            titleView.setText(titleView.getResources().getString(titleResId));
        }
        subtitleView = dialogView.findViewById(R.id.title1);
        if (contentResId != 0) {
            subtitleView.setText(subtitleView.getResources().getString(contentResId));
        }

        progressBar = dialogView.findViewById(R.id.waiting_progressbar);
        cancelView = dialogView.findViewById(R.id.tv_cancel);
        confirmView = dialogView.findViewById(R.id.tv_confirm);
        errorTipView = dialogView.findViewById(R.id.tv_error_tip);
        passwordInput = dialogView.findViewById(R.id.et_input_psw);

        // Confirm starts disabled; the watcher enables it once the text length is between 8 and
        // 32.
        DeviceUtils.setViewEnabled(false, confirmView);
        passwordInput.addTextChangedListener(passwordWatcher);
        // Input is limited by a character filter built from this pattern and by a 32-character
        // cap, the same upper bound the watcher checks.
        passwordInput.setFilters(new InputFilter[]{new PasswordCharFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});

        passwordInput.setCopyAble(false);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPasswordInputDialog.this.passwordInput.setText("");
                hideKeyboard();
                dismiss();
                // Cancelling still records the channel, the same step a success takes when no
                // callback is set.
                HomeDeviceUtils.cacheChannelRecords(deviceInfo, channelInfo.getChannelId());
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Passes whatever the field holds, so an empty field goes through the same
                // strength check as any other.
                verifyPassword(deviceInfo, channelInfo, getInputPassword());
            }
        });

        return dialogView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Null until onCreateView runs, so the check covers a dismissal before the view exists.
        if (errorTipView != null) {
            errorTipView.setVisibility(View.GONE);
            errorTipView.setText("");
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDialogLayout();
    }

    public void clearPassword() {
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    public String getInputPassword() {
        if (passwordInput != null)
            return passwordInput.getText().toString();
        return "";
    }

    public void hideKeyboard() {
        if (getActivity() != null && passwordInput != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        }
    }

    public void verifyPassword(HomeDeviceInfo deviceInfo, HomeChannelInfo channelInfo, final String currentPassword) {
        // Returns silently when the device or its P2P config is missing, since the repository call
        // below reads the account and password from that config.
        if (deviceInfo == null || deviceInfo.getP2pConfig() == null)
            return;

        // A weak password stops here, after validatePassword has already shown its toast.
        if (!validatePassword(currentPassword))
            return;

        showLoading();

        messageCallback = new ReportingHandler() {
            @Override
            public void handleMessageBody(Message msg) {
                // The reply may arrive after the activity is gone or finishing; it is then dropped
                // instead of touching views.
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                // The spinner is cleared and confirm re-enabled before either outcome is handled.
                onVerifyComplete();
                // what == 1 marks success; any other reply shows a toast only when it carries a
                // BusinessException, and otherwise nothing more is shown.
                if (msg.what == 1) {
                    dismiss();
                    if (successCallback != null) {
                        successCallback.onSuccess();
                    } else {
                        HomeDeviceUtils.cacheChannelRecords(deviceInfo, channelInfo.getChannelId());
                    }
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    showToastMessage(((ErrorMessages) null).getErrorMessage(exception, getActivity()));
                }
            }
        };

        DeviceRepository deviceRepository = new DeviceRepository();
        // Sends the device id, the P2P account and password from the config, and the new password
        // encrypted with the device id; the result comes back to messageCallback.
        deviceRepository.changePassword(deviceInfo.getDeviceId(), deviceInfo.getP2pConfig().getAccount(), deviceInfo.getP2pConfig().getPassword(), CryptoUtils.encryptPassword("", currentPassword, deviceInfo.getDeviceId()), messageCallback);
    }

    public void showErrorTip(int tipResId) {
        // Does nothing while the fragment is not visible, so views that dismiss has nulled are not
        // touched.
        if (!isVisible())
            return;

        progressBar.setVisibility(View.GONE);
        confirmView.setEnabled(true);

        // A zero id hides the tip as INVISIBLE, keeping its space, whereas showLoading uses GONE.
        if (tipResId != 0) {
            errorTipView.setVisibility(View.VISIBLE);
            errorTipView.setText(errorTipView.getResources().getString(tipResId));
        } else {
            errorTipView.setVisibility(View.INVISIBLE);
        }
    }

    public void showLoading() {
        if (!isVisible())
            return;

        progressBar.setVisibility(View.VISIBLE);
        errorTipView.setVisibility(View.GONE);
        // Confirm stays disabled while a request is in flight, until onVerifyComplete or
        // showErrorTip re-enables it.
        confirmView.setEnabled(false);
        errorTipView.setText(null);
    }

    public void onVerifyComplete() {
        if (!isVisible())
            return;

        progressBar.setVisibility(View.GONE);
        // The tip is made visible but empty, so it keeps its space without showing text.
        errorTipView.setVisibility(View.VISIBLE);
        confirmView.setEnabled(true);
        errorTipView.setText("");
    }

    public final void updateDialogLayout() {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        WindowManager.LayoutParams params = null;
        // If the dialog or its window is null, the exception is caught and the layout is left
        // unchanged.
        try {
            params = getDialog().getWindow().getAttributes();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (params != null) {
            // Shifts the dialog up by 100 density-scaled units divided by 3; for a density of 3.0
            // that is 3.0 * 100 / 3 = 100, so y becomes -100.
            params.y = -(int) (DeviceUtils.getDensity(getActivity()) * 100.0f / 3.0f);

            // Any orientation other than landscape, including an undefined one, uses the portrait
            // width.
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    params.width = DeviceUtils.getLandscapeWidth(getActivity());
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    params.width = DeviceUtils.getPortraitWidth(getActivity());
                    break;
                default:
                    params.width = DeviceUtils.getPortraitWidth(getActivity());
                    break;
            }

            getDialog().getWindow().setAttributes(params);
        }
    }

    public final boolean validatePassword(String str) {
        int result = PasswordStrengthChecker.checkStrength(str, getContext());
        // Codes 59999, 60002, 60003 and 60005 from the strength checker each reject with the same
        // too-simple toast; any other code passes.
        if (result == 59999 ||
                result == 60002 ||
                result == 60003) {
            showToastResource(com.common.view.R.string.mobile_common_password_too_simple);
            return false;
        } else if (result == 60005) {
            showToastResource(com.common.view.R.string.mobile_common_password_too_simple);
            return false;
        }

        return true;
    }

    /**
     * The watcher unregisters itself around each edit it makes, so its own changes to the field do
     * not trigger it again.
     */
    public TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Detached while the text is filtered and trimmed, so any rewrite of the field by
            // limitTextLength does not re-enter this method.
            passwordInput.removeTextChangedListener(passwordWatcher);
            String filterStr = TextUtils.filterInvalidChars(s.toString());
            TextUtils.limitTextLength(s.length(), filterStr, passwordInput, 32);

            passwordInput.addTextChangedListener(passwordWatcher);
            String obj = passwordInput.getText().toString();
            // Enables confirm only for 8 to 32 characters after filtering; for example, 7
            // characters keeps it disabled and 8 enables it.
            DeviceUtils.setViewEnabled(obj.length() >= 8 && obj.length() <= 32, confirmView);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            // Before each change, the filters are replaced by a single 32-character length filter,
            // so from the first edit on, the character set is handled only by filterInvalidChars
            // in afterTextChanged.
            passwordInput.removeTextChangedListener(passwordWatcher);
            passwordInput.getFilters()[0] = null;
            passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            passwordInput.addTextChangedListener(passwordWatcher);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };
}
