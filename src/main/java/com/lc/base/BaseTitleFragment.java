/*
 * Fragment base that finds a toolbar in its own root view, routes the toolbar's back button to
 * onBackClick, sets the title from getTitleResId unless it returns -1, and pads the bar below the
 * status bar.
 */
package com.lc.base;

import android.view.View;

import app.view.ViewLifecycle;

import com.lc.lib.ui.lc.LCToolBar;

public abstract class BaseTitleFragment extends BaseFragment implements ViewLifecycle {
    public LCToolBar toolBar;

    @Override
    public void beforeViewBind(View rootView) {
        // The parent's binding runs first, so the root background is set before the toolbar is
        // configured.
        super.beforeViewBind(rootView);
        toolBar = rootView.findViewById(R.id.header_);
        if (toolBar != null) {
            toolBar.setOnBackClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });

            int resId = getTitleResId();
            if (resId != -1) {
                toolBar.setToolBarTitle(resId);
            }
            applyTitleBarPadding(toolBar);
        }
    }

    public int getTitleResId() {
        return -1;
    }

    /**
     * Empty by default, so the back button does nothing until a subclass overrides this.
     */
    public void onBackClick() {
    }
}
