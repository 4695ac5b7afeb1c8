/*
 * Builds its children in code: a 48 dp left icon, a centred one-line title, and an end row holding
 * the second right icon, the right text and the right icon, in that order. Each clickable child
 * carries its position as an Integer tag, and the single onClick reads that tag and passes it on,
 * so a new clickable view needs a tag too. The right-side views start hidden and become visible
 * only when given an icon or text. An unset left icon is made invisible rather than gone.
 */
package com.common.view.common_view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Title bar: a left icon, a centred title, and on the right an icon or a text plus a second icon.
 * Taps report the position: 0 left, 1 title, 2 right, 3 second right icon.
 */
public class CommonTitle extends FrameLayout implements View.OnClickListener {

    public interface OnTitleClickListener {
        void onTitleClick(int position);
    }

    private final ImageView left;
    private final TextView center;
    private final ImageView right;
    private final TextView rightText;
    private final ImageView right2;
    private OnTitleClickListener listener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels, for example 144 at density 3; used as the width and height of every
        // icon.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        left = icon(0);
        addView(left, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        center = new TextView(context);
        center.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        center.setSingleLine(true);
        center.setEllipsize(TextUtils.TruncateAt.END);
        // The tag is the position that onClick reports.
        center.setTag(1);
        center.setOnClickListener(this);
        addView(center, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout end = new LinearLayout(context);
        end.setGravity(Gravity.CENTER_VERTICAL);
        // Added to the end row first, so it sits to the left of the right text and the right icon.
        right2 = icon(3);
        right2.setVisibility(GONE);
        end.addView(right2, new LinearLayout.LayoutParams(size, size));
        rightText = new TextView(context);
        rightText.setTag(2);
        rightText.setOnClickListener(this);
        rightText.setVisibility(GONE);
        end.addView(rightText);
        right = icon(2);
        right.setVisibility(GONE);
        end.addView(right, new LinearLayout.LayoutParams(size, size));
        addView(end, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private ImageView icon(int position) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setTag(position);
        view.setOnClickListener(this);
        return view;
    }

    private static void setIcon(ImageView view, int res) {
        view.setImageResource(res);
        // A value of 0 clears the icon. The left icon (tag 0) becomes INVISIBLE and keeps its
        // space, while the right icons become GONE. Any other resource makes the view VISIBLE.
        view.setVisibility(res == 0 ? (view.getTag().equals(0) ? INVISIBLE : GONE) : VISIBLE);
    }

    /** Left icon, right icon and title text, each 0 for none. */
    public void initView(int leftIcon, int rightIcon, int titleRes) {
        // The second right icon gets 0 here, so initView also hides it.
        setTitleIcons(leftIcon, rightIcon, 0);
        // 0 gives an empty title instead of a resource lookup.
        center.setText(titleRes == 0 ? "" : getContext().getString(titleRes));
    }

    /** Left, right and second right icon, each 0 for none. */
    public void setTitleIcons(int leftIcon, int rightIcon, int right2Icon) {
        setIcon(left, leftIcon);
        setIcon(right, rightIcon);
        setIcon(right2, right2Icon);
    }

    public void setIconLeft(int res) {
        setIcon(left, res);
    }

    public void setTitleRight(int res) {
        setIcon(right, res);
    }

    public void setIconRight2(int res) {
        setIcon(right2, res);
    }

    public void setVisibleRight2(int visibility) {
        right2.setVisibility(visibility);
    }

    public void setTitleTextCenter(String text) {
        center.setText(text);
    }

    public void setTitleCenter(String text) {
        center.setText(text);
    }

    /** Colour of the title, as a colour resource. */
    public void setTextColorCenter(int colorRes) {
        center.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setTitleTextRight(String text) {
        rightText.setText(text);
        // Empty or null text hides the right text view again.
        rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Each tag was set when its view was made, so it is always one of 0 to 3.
            listener.onTitleClick((Integer) v.getTag());
        }
    }

    /** Title text, colour and text size, as resources. */
    public void setTitleStyle(int textRes, int colorRes, int dimenRes) {
        // Unlike initView, this has no case for 0, so textRes must name a real string resource.
        center.setText(textRes);
        center.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        // getDimension returns pixels, so the size is set in px; this replaces the 17 sp set in
        // the constructor.
        center.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
    }
}
