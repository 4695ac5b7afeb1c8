package com.lc.lib.ui.lc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.lc.lib.ui.base.LfToolbar;

/**
 * Title bar of the app's pages: a back button, a title, and icons added on the right. Pages find
 * it by the id {@code header_}.
 */
public class LCToolBar extends LfToolbar {

    public LCToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LCToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Built in code: no layout of its own.
     */
    @Override
    public int getRootLayoutId() {
        return -1;
    }

    /**
     * Shows the back button; a tap on it runs the listener.
     */
    public void setOnBackClick(View.OnClickListener listener) {
        setBackVisible(true);
        setNavigationOnClickListener(listener);
    }

    public void setBackVisible(boolean visible) {
        if (visible) {
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        } else {
            setNavigationIcon((Drawable) null);
        }
    }

    public void setToolBarTitle(@StringRes int titleResId) {
        setTitle(titleResId);
    }

    public void setToolBarTitle(CharSequence title) {
        setTitle(title);
    }

    public void setTitleColor(@ColorInt int color) {
        setTitleTextColor(color);
    }

    /**
     * Adds an icon at the right end of the bar.
     *
     * @return the icon's view, e.g. to enable or hide it later
     */
    public ImageView addMenuIcon(@DrawableRes int iconRes, View.OnClickListener listener) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        icon.setOnClickListener(listener);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        icon.setPadding(padding, 0, padding, 0);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        return icon;
    }
}
