/*
 * Builds a centred horizontal row of a spinner and a label whose text follows the states
 * PullToRefreshBase drives: pull, release, refreshing and reset. The three texts are chosen once
 * by header or footer and can be replaced through ILoadingLayout. The spinner's visibility also
 * records whether the layout is refreshing, and the label setters check it.
 */
package com.lc.refresh.listview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.view.R;

/**
 * Header or footer of a PullToRefreshBase: a label (pull, release or refreshing text) and a
 * spinner shown while refreshing. Its height follows the pull; 0 hides it.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final TextView label;
    private final ProgressBar progress;
    private final int contentSize;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 56 dp in pixels for the screen density, e.g. 168 px at density 3.0. It sizes the spinner
        // and sets the pull needed to release.
        contentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        progress = new ProgressBar(context);
        // At 168 px, the spinner is 84 px square and the label is padded 42 px from it.
        int spinner = contentSize / 2;
        addView(progress, new LayoutParams(spinner, spinner));
        progress.setVisibility(GONE);
        label = new TextView(context);
        label.setPadding(spinner / 2, 0, 0, 0);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A footer's pull and release texts are both the release-to-load string, so its text does
        // not change at the threshold.
        pullLabel = context.getString(header ? R.string.mobile_common_pull_down_to_refresh : R.string.mobile_common_release_to_load);
        releaseLabel = context.getString(header ? R.string.mobile_common_release_to_refresh : R.string.mobile_common_release_to_load);
        refreshingLabel = context.getString(header ? R.string.mobile_common_data_loading : R.string.mobile_common_data_loading_more);
        reset();
    }

    /** Height the layout needs to show its content; a pull past it releases to refresh. */
    public int getContentSize() {
        return contentSize;
    }

    /** Shows this much of the layout (0 hides it). */
    void setShownHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Params are null before the layout has a parent, and then only visibility changes.
        // Writing only on change avoids a layout request on every move.
        if (params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
        setVisibility(height > 0 ? VISIBLE : GONE);
    }

    void pullToRefresh() {
        progress.setVisibility(GONE);
        label.setText(pullLabel);
    }

    void releaseToRefresh() {
        progress.setVisibility(GONE);
        label.setText(releaseLabel);
    }

    void refreshing() {
        progress.setVisibility(VISIBLE);
        label.setText(refreshingLabel);
    }

    void reset() {
        progress.setVisibility(GONE);
        label.setText(pullLabel);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        // A visible spinner means the refreshing text is on screen, so the new pull text is only
        // stored until reset() or pullToRefresh().
        if (progress.getVisibility() != VISIBLE) {
            label.setText(pullLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        // Only stored: it shows on the next releaseToRefresh(), even while the old release text is
        // on screen.
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        if (progress.getVisibility() == VISIBLE) {
            label.setText(refreshingLabel);
        }
    }
}
