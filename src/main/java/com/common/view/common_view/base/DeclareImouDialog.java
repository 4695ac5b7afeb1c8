/*
 * Builds a non-cancelable agreement dialog whose message gets a clickable span wherever a policy
 * name appears. newInstance stores in the arguments whether the cloud terms are included, so the
 * choice survives re-creation. onCreateView reads that flag to pick the message string and the
 * links to add. The callback is a plain field set through setCallback, so a restored instance has
 * none until it is set again. Link and button clicks both go to that callback and do nothing
 * without it; the dialog never dismisses itself.
 */
package com.common.view.common_view.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.common.view.R;

/**
 * The agreement notice shown on a start after the privacy terms were accepted once: the privacy
 * policy, the registration agreement and, when offered, the cloud service terms, each a link, and
 * the buttons refuse (index 0) and agree (index 1). The callback decides what a click does,
 * including closing the dialog.
 */
public class DeclareImouDialog extends DialogFragment implements View.OnClickListener {

    private static final String ARG_SHOW_CLOUD_SERVICE = "showCloudService";

    /** Link and button clicks of the dialog. */
    public interface Callback {
        void onPrivacyPolicyClick();

        void onRegistrationClick();

        void onCloudServiceClick();

        /** @param buttonIndex 0 for refuse, 1 for agree */
        void onButtonClicked(DeclareImouDialog dialog, int buttonIndex);
    }

    private Callback callback;

    /** @param showCloudService whether the cloud service terms are offered as well */
    public static DeclareImouDialog newInstance(boolean showCloudService) {
        DeclareImouDialog dialog = new DeclareImouDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_CLOUD_SERVICE, showCloudService);
        dialog.setArguments(args);
        // Back presses and outside taps cannot close it, so it stays until some code dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_declare_dialog_layout, container, false);
        // Missing arguments count as false and give the message without cloud terms.
        boolean showCloudService = getArguments() != null
                && getArguments().getBoolean(ARG_SHOW_CLOUD_SERVICE, false);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(R.string.declare_title);
        SpannableString text = new SpannableString(getString(
                showCloudService ? R.string.declare_oem_msg : R.string.declare_oem_no_cloud_msg));
        // The page numbers 0, 1 and 2 are what each span's onClick maps to the three callback
        // methods.
        link(text, getString(R.string.me_privacy_policy), 0);
        link(text, getString(R.string.me_registration_agreement), 1);
        if (showCloudService) {
            // The cloud terms are linked only in the message variant that names them.
            link(text, getString(R.string.declare_cloud_service_terms), 2);
        }
        TextView messageView = view.findViewById(R.id.tv_message);
        messageView.setText(text);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.TRANSPARENT);
        view.findViewById(R.id.tv_left_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_right_btn).setOnClickListener(this);
        return view;
    }

    /** Makes every occurrence of {@code name} in {@code text} a link to page {@code page}. */
    private void link(SpannableString text, String name, final int page) {
        // Looked up once per name before the loop, and captured by every span made for that name.
        final int color = ContextCompat.getColor(requireContext(), R.color.c10);
        String plain = text.toString();
        // Finds each non-overlapping occurrence, resuming just after the previous match; for
        // example, a name of length 8 found at 10 resumes the search at 18. An empty name makes
        // the condition false at once, so no span is added and the loop cannot spin.
        for (int start = plain.indexOf(name); start >= 0 && !name.isEmpty();
                start = plain.indexOf(name, start + name.length())) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // A span clicked before setCallback does nothing.
                    if (callback == null) {
                        return;
                    }
                    if (page == 0) {
                        callback.onPrivacyPolicyClick();
                    } else if (page == 1) {
                        callback.onRegistrationClick();
                    } else {
                        callback.onCloudServiceClick();
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the underline and replaces the default link colour with the colour
                    // resource c10.
                    ds.setUnderlineText(true);
                    ds.setColor(color);
                }
            }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DeclareDialog.fitWindow(this);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // Any view other than the left button reports 1 (agree). The dialog is not dismissed
            // here; that is left to the callback.
            callback.onButtonClicked(this, v.getId() == R.id.tv_left_btn ? 0 : 1);
        }
    }
}
