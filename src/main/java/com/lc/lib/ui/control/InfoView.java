/*
 * An error or empty-state view that inflates widget_infoview and keeps references to its title,
 * message, icon and main button. The ErrorView methods fill these views. showError always puts a
 * tappable no-data hint into the message area, and that hint opens network settings.
 * showErrorWithAction shows a message supplied by the caller instead. In both methods only the
 * first ClickableText drives the main button. While touchEventAble is false, touches that no child
 * takes stop at this view.
 */
package com.lc.lib.ui.control;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui2.ClickableText;
import app.context.AppContext;
import app.ui.common.util.res.ResourceUtil;
import app.ui.ErrorView;

import com.lc.lib.ui.R;
import com.lc.lib.ui.base.LfFrameLayout;
import com.lc.lib.ui.widget.GDButton;

/**
 * 信息展示提示图
 */
public class InfoView extends LfFrameLayout implements ErrorView {
    public TextView titleView;
    public TextView messageView;
    public GDButton mainButton;
    public ImageView iconView;
    /**
     * Default false; read by both touch overrides below.
     */
    public boolean touchEventAble = false;
    /**
     * afterViewBind copies this onto mainButton, and setOnMainBtnClick applies it directly once
     * the button is bound.
     */
    public View.OnClickListener mainBtnClickListener;


    public InfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.widget_infoview;
    }

    @Override
    public void afterViewBind(View v, Bundle savedInstance) {
        // Inflation runs during the superclass constructor, before any setter can be called, so
        // this listener is still null here; setOnMainBtnClick attaches a real one later.
        mainButton.setOnClickListener(mainBtnClickListener);
    }

    @Override
    public void bindView(View v) {
        titleView = v.findViewById(R.id.infoview_title);
        mainButton = v.findViewById(R.id.infoview_mainbtn);
        iconView = v.findViewById(R.id.infoview_icon);
        messageView = v.findViewById(R.id.emptyview_message);
    }

    @Override
    public void showError(String title, int icon, ClickableText... actions) {
        // A null title hides the title view; any non-null text, even an empty one, shows it.
        if (title == null) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
        // The icon's sign picks the case: negative hides it, positive is set as an image resource
        // and shown, and 0 leaves the icon as it was.
        if (icon < 0) {
            iconView.setVisibility(GONE);
        } else if (icon > 0) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(icon);
        }
        // This method takes no message, so the message area always gets the network-settings hint.
        showNoDataHint();
        // Only actions[0] is used and any further actions are ignored; a null or empty array hides
        // the button with GONE.
        if (actions != null && actions.length > 0) {
            ClickableText action = actions[0];
            mainButton.setText(action.getText());
            mainButton.setVisibility(VISIBLE);
            mainButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
        } else {
            mainButton.setVisibility(GONE);
        }
    }

    @Override
    public void showErrorWithAction(String title, String message, int icon, ClickableText... actions) {
        if (title == null) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
        // Same sign rule as showError: negative hides, positive sets and shows, 0 leaves the
        // current icon.
        if (icon < 0) {
            iconView.setVisibility(GONE);
        } else if (icon > 0) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(icon);
        }
        // Cleared and hidden first, so a null message leaves no text behind from an earlier call.
        if (this.messageView != null) {
            this.messageView.setText("");
            this.messageView.setVisibility(GONE);
            if (message != null) {
                this.messageView.setText(message);
                this.messageView.setVisibility(VISIBLE);
            }
        }
        if (actions != null && actions.length > 0) {
            final ClickableText action = actions[0];
            // A null first action keeps the button's space with INVISIBLE, whereas a missing or
            // empty array removes it with GONE.
            if (action == null) {
                mainButton.setVisibility(INVISIBLE);
            } else {
                mainButton.setVisibility(VISIBLE);
                mainButton.setText(action.getText());
                mainButton.setVisibility(VISIBLE);
                mainButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        action.onClick();
                    }
                });
            }
        } else {
            mainButton.setVisibility(GONE);
        }
    }

    /**
     * Shows the settings hint and makes the whole message view open network settings on tap.
     * Example of the color span: for a 10-character string it runs from index 7 up to 10.
     */
    public final void showNoDataHint() {
        messageView.setVisibility(View.VISIBLE);
        String prefix = ResourceUtil.getString(R.string.aboveview_no_data_setting);
        SpannableString spannableString = new SpannableString(prefix);
        // 末尾三个字符高亮
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.color2)), prefix.length() - 3, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        messageView.setText(spannableString);
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext.openNetworkSettings();
            }
        });

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so children such as mainButton still receive their touches.
        if (!touchEventAble) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes any touch that no child took, so it does not reach views behind this one; with
        // touchEventAble true, the FrameLayout default handling applies.
        if (!touchEventAble) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public View getView() {
        return this;
    }


    /**
     * 点击主按钮的监听事件回调
     */
    public void setOnMainBtnClick(OnClickListener onMainBtnClick) {
        // Stored so afterViewBind can use it, and applied at once if the button already exists.
        this.mainBtnClickListener = onMainBtnClick;
        if (mainButton != null) {
            this.mainButton.setOnClickListener(onMainBtnClick);
        }
    }

    /**
     * 设置touch事件的可用性，默认不可用
     */
    public void setTouchEventAble(boolean touchEventAble) {
        this.touchEventAble = touchEventAble;
    }
}
