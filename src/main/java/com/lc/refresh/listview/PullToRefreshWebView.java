/*
 * Wraps a WebView in the pull-to-refresh base so that pulling reloads the page, and ends the
 * refresh indicator once load progress reaches 100. The constructor installs a shared reload
 * listener and a chrome client that watches progress. The two edge checks compare the WebView's
 * scroll offset with its zoom-scaled content height. On API 9 and above the hosted view is an
 * inner subclass that forwards each over-scroll to OverscrollHelper, with a range worked out the
 * same way. Saved and restored state also carries the WebView's own state.
 */
package com.lc.refresh.listview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import common.platform.refresh.helper.OverscrollHelper;
import com.common.view.R;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {
    public final WebChromeClient progressClient;
    /**
     * Static and stateless, so one instance serves every view; it reloads whichever WebView the
     * refreshing view hosts.
     */
    public static final PullToRefreshBase.OnRefreshListener<WebView> RELOAD_LISTENER = new PullToRefreshBase.OnRefreshListener<WebView>() {
        @Override
        public void onRefresh(PullToRefreshBase<WebView> k) {
            k.getRefreshableView().reload();
        }
    };
    public PullToRefreshWebView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.progressClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView k, int progress) {
                // Only the final progress value ends the refresh; intermediate values leave the
                // indicator running.
                if (progress == 100) {
                    PullToRefreshWebView.this.onRefreshComplete();
                }
            }
        };
        this.setOnRefreshListener(RELOAD_LISTENER);
        // Replaces any chrome client already on the WebView, and a client set later would in turn
        // remove this progress-based completion.
        this.refreshableView.setWebChromeClient(this.progressClient);
    }
    @Override
    public boolean isReadyForPullEnd() {
        final float scale = refreshableView.getScale();
        // Content height is in CSS pixels, so it is scaled by zoom and floored: 1000 at scale 1.5
        // gives 1500, and with a 600-pixel view the end counts as reached at scrollY 900 or more.
        final float expectedHeight = (float) Math.floor(refreshableView.getContentHeight() * scale);
        final int vHeight = refreshableView.getHeight();
        final int scrollY = refreshableView.getScrollY();
        return scrollY >= expectedHeight - vHeight;
    }
    @Override
    public boolean isReadyForPullStart() {
        // Only an exact top offset counts; scrolling one pixel down blocks pulling from the start.
        return refreshableView.getScrollY() == 0;
    }
    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        refreshableView.restoreState(state);
    }
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        refreshableView.saveState(state);
    }
    @Override
    public WebView createRefreshableView(Context ctx, AttributeSet attrs) {
        WebView k;
        // overScrollBy exists from API 9, so older versions get a plain WebView with no
        // over-scroll forwarding.
        if (Build.VERSION.SDK_INT >= 9) {
            k = new ScrollWebView(ctx, attrs);
        } else {
            k = new WebView(ctx, attrs);
        }
        k.setId(R.id.webview);
        return k;
    }
    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
    @TargetApi(9)
    public final class ScrollWebView extends WebView {
        public ScrollWebView(Context ctx, AttributeSet attrs) {
            super(ctx, attrs);
        }
        @Override
        public boolean overScrollBy(int x, int y, int old_x, int old_y, int max_x, int max_y, int max_overscroll, int head_height, boolean touch) {
            final boolean returnValue = super.overScrollBy(x, y, old_x, old_y, max_x, max_y, max_overscroll, head_height, touch);
            // Runs after the default handling, whose result is returned unchanged; note the
            // argument order here is x, old_x, y, old_y, unlike the super call.
            OverscrollHelper.overScrollBy(PullToRefreshWebView.this, x, old_x, y, old_y, this.getOverScrollRange(), 2, 1.5f, touch);
            return returnValue;
        }

        public final int getOverScrollRange() {
            final float scale = refreshableView.getScale();
            final float expectedHeight = (float) Math.floor(refreshableView.getContentHeight() * scale);
            // Padding is removed from the visible height: content 1500 in a 700-pixel view with 50
            // top and 50 bottom padding gives 1500 - 600 = 900, and content that fits clamps to 0.
            final int actualHeight = this.getHeight() - this.getPaddingBottom() - this.getPaddingTop();
            return (int) Math.max(0, expectedHeight - actualHeight);
        }
    }


}
