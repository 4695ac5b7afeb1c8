/*
 * Title bar for a web page screen. It inflates a fixed layout into itself and keeps references to
 * a centre title, a progress bar and four clickable side areas. Setters change their text and
 * visibility, and one TitleClickListener receives every click, told apart by an integer index.
 */
package com.common.view.common_view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.view.R;

public class WebTitleView extends FrameLayout {

    public TextView titleView;

    public ProgressBar progressBar;

    public LinearLayout leftLayout;

    public LinearLayout leftLayout2;

    public LinearLayout rightLayout;

    public LinearLayout rightLayout2;

    /**
     * Inflation constructor. It passes 0 as the default style attribute, so no theme style is
     * applied.
     */
    public WebTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Fills every view field from the inflated layout. The constructor runs it, and the setters
     * below use these fields without null checks, so they rely on it having run.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_view_webview_title, this);
        progressBar = findViewById(R.id.progressBar);
        leftLayout = findViewById(R.id.ll_title_left);
        rightLayout = findViewById(R.id.ll_title_right);
        rightLayout2 = findViewById(R.id.ll_title_right_2);
        titleView = findViewById(R.id.tv_title_center);
        leftLayout2 = findViewById(R.id.ll_title_left_2);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setTitleCenter(String title) {
        titleView.setText(title);
    }

    public void setTitleCenterVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden title gives its space back to the
        // surrounding layout.
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleLeftVisiable(boolean visiable) {
        leftLayout.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces any earlier click handlers on the five areas with ones that forward to the
     * listener. The listener must not be null, because each handler calls it directly. Indices
     * follow the order of the calls below, not the screen order: the second left area reports 3
     * and the title reports 4.
     */
    public void setTitleListener(final TitleClickListener listener) {
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleItemClick(0);
            }
        });
        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleItemClick(1);
            }
        });
        rightLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleItemClick(2);
            }
        });
        leftLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleItemClick(3);
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleItemClick(4);
            }
        });
    }

    /**
     * Right1 is rightLayout and Right2 is rightLayout2, matching click indices 1 and 2.
     */
    public void setTitleRight1LlVisiable(boolean visiable) {
        rightLayout.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    public void setTitleRight2LlVisiable(boolean visiable) {
        rightLayout2.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    public interface TitleClickListener {
        /**
         * item的点击事件
         * index：0=>leftLayout,1=>rightLayout,2=>rightLayout2,3=>leftLayout2,4=>titleView
         */
        void onTitleItemClick(int index);
    }
}
