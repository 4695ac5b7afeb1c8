/*
 * Subclasses AppCompatButton with no added behaviour: each of its three constructors passes its
 * arguments straight to the matching superclass constructor, so it looks and acts like
 * AppCompatButton.
 */
package com.lc.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The kit's button (dialog buttons, the info view's main button).
 */
public class GDButton extends AppCompatButton {

    public GDButton(Context context) {
        super(context);
    }

    public GDButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GDButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
