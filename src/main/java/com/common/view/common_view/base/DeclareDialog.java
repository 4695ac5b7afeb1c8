package com.common.view.common_view.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.common.view.R;

/**
 * The privacy declaration shown before the first use: a title, the declaration text (its link
 * spans are clickable) and two buttons. Built with {@link Builder}; a button click reports its
 * index (0 left, 1 right) and then closes the dialog.
 */
public class DeclareDialog extends DialogFragment implements View.OnClickListener {

    /** Called when one of the two buttons is clicked. */
    public interface ButtonClickListener {
        /**
         * @param which   0 for the left button, 1 for the right button
         * @param checked always false: the declaration has no check box
         */
        void onButtonClicked(DeclareDialog dialog, int which, boolean checked);
    }

    private CharSequence title;
    private CharSequence message;
    private String leftButtonText;
    private String rightButtonText;
    private ButtonClickListener leftListener;
    private ButtonClickListener rightListener;
    private boolean cancelOutside;

    public static class Builder {
        private final Context context;
        private String title;
        private CharSequence message;
        private String leftText;
        private String rightText;
        private ButtonClickListener leftListener;
        private ButtonClickListener rightListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            title = context.getString(titleRes);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setLeftButton(int textRes, ButtonClickListener l) {
            leftText = context.getString(textRes);
            leftListener = l;
            return this;
        }

        public Builder setRightButton(int textRes, ButtonClickListener l) {
            rightText = context.getString(textRes);
            rightListener = l;
            return this;
        }

        public DeclareDialog build() {
            DeclareDialog dialog = new DeclareDialog();
            dialog.title = title;
            dialog.message = message;
            dialog.leftButtonText = leftText;
            dialog.rightButtonText = rightText;
            dialog.leftListener = leftListener;
            dialog.rightListener = rightListener;
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    /** Takes effect when the dialog is shown, so set it before {@code show}. */
    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelOutside = cancel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
        // A copy restored with its recreated activity has lost its texts and listeners, and the
        // activity shows a new one, so it closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_declare_dialog_layout, container, false);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView messageView = view.findViewById(R.id.tv_message);
        TextView leftButton = view.findViewById(R.id.tv_left_btn);
        TextView rightButton = view.findViewById(R.id.tv_right_btn);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        messageView.setText(message);
        // Makes the link spans clickable; the transparent highlight hides the tap flash.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.TRANSPARENT);
        if (!TextUtils.isEmpty(leftButtonText)) {
            leftButton.setText(leftButtonText);
        }
        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setText(rightButtonText);
        }
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOutside);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        fitWindow(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left_btn) {
            if (leftListener != null) {
                leftListener.onButtonClicked(this, 0, false);
            }
        } else if (id == R.id.tv_right_btn) {
            if (rightListener != null) {
                rightListener.onButtonClicked(this, 1, false);
            }
        }
        dismissAllowingStateLoss();
    }

    /** Four fifths of the screen width in portrait, half of it in landscape. */
    static void fitWindow(DialogFragment fragment) {
        Window window = fragment.getDialog() == null ? null : fragment.getDialog().getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = fragment.getResources().getDisplayMetrics();
        boolean portrait = fragment.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        int width = portrait ? dm.widthPixels * 4 / 5 : dm.widthPixels / 2;
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
