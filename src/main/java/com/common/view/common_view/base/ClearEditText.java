/*
 * Keeps the end compound drawable in step with the text. Each text change calls updateEndIcon,
 * which puts the clear icon at the end while there is text. onTouchEvent treats a finger lift
 * inside the end padding as a tap on that icon and hands it to onEndIconTapped. Subclasses
 * override both hooks to change the icon and what a tap does. Copying is gated by an action-mode
 * callback that reads copyAble each time a selection menu would open.
 */
package com.common.view.common_view.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field with a clear button at its end while it has text; copying its text can be turned
 * off (setCopyAble(false)).
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Read by the selection callback each time a menu would open, so a change applies to the next
     * selection without rebuilding the callback.
     */
    private boolean copyAble = true;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passes the platform's edit text style, so a field built from XML without its own style
        // still looks like a standard EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here stops the selection menu from being created, so with
                // copyAble off no copy or cut item appears.
                return copyAble;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /** Whether the text may be selected and copied. */
    public boolean isCopyAble() {
        return copyAble;
    }

    public void setCopyAble(boolean copyAble) {
        this.copyAble = copyAble;
        // Long press is also what starts text selection, so turning it off blocks that route as
        // well as the menu.
        setLongClickable(copyAble);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Every edit refreshes the icon; for example, deleting the last character leaves the text
        // empty and removes the clear button.
        updateEndIcon();
    }

    /** The end icon: the clear button while there is text. */
    protected void updateEndIcon() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                TextUtils.isEmpty(getText()) ? 0 : android.R.drawable.ic_menu_close_clear_cancel, 0);
    }

    /** A tap on the end icon. */
    protected void onEndIconTapped() {
        setText("");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the relative drawables is the end slot. The test needs an icon there, a lift
        // rather than a press, and an x at or past the width minus the end padding. For example,
        // with width 600 and total end padding 80, lifts from x 520 onward hit the icon.
        if (getCompoundDrawablesRelative()[2] != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getTotalPaddingEnd()) {
            onEndIconTapped();
            // Returning true without calling super keeps this lift away from the text field's own
            // touch handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
