/*
 * Contract for a view that shows an error message with an icon and optional clickable actions, and
 * exposes its root View.
 */
package app.ui;

import android.view.View;

import app.ui2.ClickableText;

/**
 * 错误视图
 */
public interface ErrorView {
    void showError(String error, int iconId, ClickableText... actions);

    void showErrorWithAction(String error, String errorWithAction, int iconId, ClickableText... actions);

    View getView();
}
