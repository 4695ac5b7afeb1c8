/*
 * Reuses ClearEditText's end-icon hooks, but the icon follows open rather than the text. A tap on
 * it flips open, switches the input type between visible and hidden password, puts the cursor at
 * the end and tells the listener.
 */
package com.common.view.common_view.base;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A password field whose end icon (an eye) shows or hides the password; the listener hears
 * whether it is shown.
 */
public class ClearPasswordEditText extends ClearEditText {

    /**
     * Starts false, so the first tap sets a visible-password input type and the eye icon.
     */
    private boolean open;
    private Function1<? super Boolean, Unit> eyeListener;

    public ClearPasswordEditText(Context context) {
        super(context);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnEyeStatusChangeListener(Function1<? super Boolean, Unit> listener) {
        eyeListener = listener;
    }

    @Override
    protected void updateEndIcon() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                open ? android.R.drawable.ic_menu_view : android.R.drawable.ic_secure, 0);
    }

    @Override
    protected void onEndIconTapped() {
        open = !open;
        setInputType(InputType.TYPE_CLASS_TEXT | (open ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Puts the cursor after the last character, for example at 6 for a six-character password,
        // or at 0 when there is no text.
        setSelection(getText() == null ? 0 : getText().length());
        // Called after open changes, so the icon shows the new state.
        updateEndIcon();
        if (eyeListener != null) {
            eyeListener.invoke(open);
        }
    }
}
