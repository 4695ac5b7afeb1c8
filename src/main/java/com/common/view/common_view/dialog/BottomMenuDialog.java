/*
 * Builds its dialog in code: a vertical list with one text button for each CommonMenu4Lc under the
 * BUTTON_KEY_LIST argument, placed at the bottom of the window. Each item's resource ids and text
 * size are applied only when set, and its margins become the button's layout margins. A click
 * dismisses first and then passes the same item to the listener, which is read at click time. The
 * outside-cancel flag is read only when the dialog is built.
 */
package com.common.view.common_view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.common.view.common_view.widget.CommonMenu4Lc;

import java.util.ArrayList;

/**
 * A menu of buttons at the bottom of the screen (argument "BUTTON_KEY_LIST": the buttons). A tap
 * on a button closes the menu and reports the button.
 */
public class BottomMenuDialog extends DialogFragment {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(CommonMenu4Lc item);
    }

    private OnMenuItemClickListener listener;
    private boolean outsideCancelable = true;

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setOutsideCancelable(boolean cancelable) {
        outsideCancelable = cancelable;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout menu = new LinearLayout(requireContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        // No arguments or no list gives an empty menu rather than a failure.
        ArrayList<CommonMenu4Lc> items = getArguments() == null ? null
                : getArguments().<CommonMenu4Lc>getParcelableArrayList("BUTTON_KEY_LIST");
        if (items != null) {
            for (CommonMenu4Lc item : items) {
                menu.addView(button(item), params(item));
            }
        }
        dialog.setContentView(menu);
        // Read only here, when the dialog is built, so setOutsideCancelable must come before the
        // dialog is shown.
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    private TextView button(final CommonMenu4Lc item) {
        TextView button = new TextView(requireContext());
        button.setGravity(Gravity.CENTER);
        // 14 dp converted to pixels for this screen, for example 42 px at a density of 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        // A value of 0 means unset for each resource field, so the TextView keeps its default
        // text, colour or background.
        if (item.getStringId() != 0) {
            button.setText(item.getStringId());
        }
        if (item.getColorId() != 0) {
            button.setTextColor(getResources().getColor(item.getColorId(), null));
        }
        if (item.getDrawId() != 0) {
            button.setBackgroundResource(item.getDrawId());
        }
        if (item.getTextSize() > 0) {
            // The size is stored in pixels, so it is applied as px, not sp.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTextSize());
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before reporting. Allowing state loss avoids the exception a normal
                // dismiss throws once the host has saved its state.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onMenuItemClick(item);
                }
            }
        });
        return button;
    }

    private static LinearLayout.LayoutParams params(CommonMenu4Lc item) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int[] m = item.getMargins();
        // The order is left, top, right, bottom, the same as in CommonMenu4Lc.setMargins.
        lp.setMargins(m[0], m[1], m[2], m[3]);
        return lp;
    }
}
