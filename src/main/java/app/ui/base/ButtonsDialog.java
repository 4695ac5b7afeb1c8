/*
 * Dialog base that adds one or two bottom buttons to subclass content. bindView must run first,
 * since it finds the two ViewStubs; afterViewBind then inflates the stub matching the number of
 * buttons, falling back to Cancel and OK when none were set. A click dismisses the dialog only
 * when both the button's canClick and the subclass's matching canClick hook return true. Clicking
 * a CancelButton cancels the dialog; any other button dismisses it.
 */
package app.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.base.common.widget.text.TextFormatter;
import app.view.ViewMarker;
import app.context.AppContext;

import com.lc.base.R;
import com.lc.lib.ui.widget.GDButton;

/**
 * @文件名: ButtonsDialog
 * @描述: 对话框中包含按钮的抽象类
 */
public abstract class ButtonsDialog extends BaseDialog {

    /**
     * Resolves the label once at construction, so getText is final and always returns that string.
     */
    public abstract static class TextButton implements DialogButton {
        public String text;
        public TextButton(@StringRes int buttonText) {
            text = AppContext.getString(buttonText);
        }

        @Override
        public final String getText() {
            return this.text;
        }
    }

    public static class OkButton extends TextButton {
        public OkButton() {
            super(R.string.dialog_ok);
        }

        @Override
        public boolean canClick(ViewMarker marker) {
            return true;
        }
    }

    public static class CancelButton extends TextButton {
        public CancelButton() {
            super(R.string.dialog_cancel);
        }

        @Override
        public boolean canClick(ViewMarker marker) {
            return true;
        }
    }

    public interface OnCancelListener {
        void onCancel(DialogInterface dialog);
    }

    public interface OnItemActionListener {
        boolean onItemAction(ViewMarker dialog, AdapterView<?> parent, int position);
    }

    /**
     * canClick receives the dialog itself, letting a button veto its click and keep the dialog
     * open.
     */
    public interface DialogButton {
        String getText();

        boolean canClick(ViewMarker dialog);
    }

    /**
     * Must be set before afterViewBind runs; a null array is replaced by the defaults there.
     */
    public DialogButton[] buttons;
    public ViewStub singleBtnStub;
    public ViewStub twoBtnStub;

    public ButtonsDialog(@NonNull Context context) {
        super(context, R.style.lf_dialog_theme);
    }

    /**
     * 根据点击的按钮消失.
     *
     * @param clickButton 点击时的按钮
     */
    public void dismissForButton(DialogButton clickButton) {
        // cancel() is used for CancelButton so cancel listeners fire; the instanceof test also
        // matches subclasses of CancelButton.
        if (clickButton instanceof CancelButton) {
            cancel();
        } else {
            dismiss();
        }
    }

    @CallSuper
    @Override
    public void bindView(View content) {
        super.bindView(content);

        // Both stubs have to exist in the content layout, since afterViewBind inflates one of them
        // without a null check.
        singleBtnStub = content.findViewById(R.id.singleBtnViewStub);
        twoBtnStub = content.findViewById(R.id.twoBtnViewStub);
    }

    @CallSuper
    @Override
    public void afterViewBind(View savedInstanceState, Bundle savedInstanceStateData) {
        super.afterViewBind(savedInstanceState, savedInstanceStateData);
        if (this.buttons == null) {
            this.buttons = createDefaultButtons();
        }
        // Arrays of any length other than 1 or 2 inflate no stub, so the dialog shows no buttons.
        if (buttons.length == 1) {
            final DialogButton singleButton = buttons[0];
            View twoButtonsContainer = singleBtnStub.inflate();
            GDButton singleBtn = twoButtonsContainer.findViewById(R.id.dialog_btn);
            singleBtn.setText(TextFormatter.format(singleButton.getText()));
            singleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's own check runs first, and the subclass hook only if that
                    // passes; a false from either leaves the dialog open.
                    if (singleButton.canClick(ButtonsDialog.this))
                        if (canClickSingle(v)) {
                            dismissForButton(singleButton);
                        }
                }
            });
        } else if (buttons.length == 2) {
            // buttons[0] goes on the left and buttons[1] on the right, so the default array puts
            // Cancel left and OK right.
            View twoButtonsContainer = twoBtnStub.inflate();
            final DialogButton leftButton = buttons[0];
            GDButton leftBtn = twoButtonsContainer.findViewById(R.id.dialog_btn_left);
            leftBtn.setText(TextFormatter.format(leftButton.getText()));
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftButton.canClick(ButtonsDialog.this))
                        if (canClickLeft(v)) {
                            dismissForButton(leftButton);
                        }
                }
            });
            final DialogButton rightButton = buttons[1];
            GDButton rightBtn = twoButtonsContainer.findViewById(R.id.dialog_btn_right);
            rightBtn.setText(TextFormatter.format(rightButton.getText()));
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightButton.canClick(ButtonsDialog.this))
                        if (canClickRight(v)) {
                            dismissForButton(rightButton);
                        }
                }
            });
        }
    }

    /**
     * New button instances are built on every call; final so subclasses set the buttons field
     * instead of overriding this.
     */
    public final DialogButton[] createDefaultButtons() {
        return new DialogButton[]{new CancelButton(), new OkButton()};
    }

    /**
     * 左边按钮事件是否有效
     *
     * @param v 左边按钮View
     * @return true时，有效；false时，无效
     */
    public boolean canClickLeft(View v) {
        // Subclasses override this to block dismissal, for example until input is valid.
        return true;
    }

    /**
     * 右边按钮事件是否有效
     *
     * @param v 右边按钮View
     * @return true时，有效；false时，无效
     */
    public boolean canClickRight(View v) {
        return true;
    }

    /**
     * 单按钮点击事件是否有效
     *
     * @param v 按钮View
     * @return true时，有效；false时，无效
     */
    public boolean canClickSingle(View v) {
        return true;
    }
}
