/*
 * Pull-to-refresh header built on the SmartRefreshLayout classic header. It hides the last-refresh
 * time, uses a shared loading drawable, and replaces the title with this library's own strings as
 * the refresh state changes. The layout calls onStateChanged on each transition.
 */
package com.lc.lib.views;

import android.content.Context;
import android.util.AttributeSet;

import com.common.view.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class ImouRefreshHeader extends ClassicsHeader {

    /**
     * Kept from the constructor so the title strings can be looked up on each state change.
     */
    public final Context context;

    public ImouRefreshHeader(Context context) {
        this(context, null);
    }

    public ImouRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setEnableLastTime(false);
        setProgressDrawable(getResources().getDrawable(com.lc.lib.R.drawable.mobile_common_progress_loading_img));
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Super runs first so the title written below replaces the parent's text for the same
        // state.
        super.onStateChanged(refreshLayout, oldState, newState);

        if (context == null)
            return;

        // Both release states share one string, and the refreshing, released and loading states
        // share another; states not listed keep whatever title the parent set.
        switch (newState) {
            case None: case PullDownToRefresh:
                mTitleText.setText(context.getString(R.string.mobile_common_pull_down_to_refresh));
                break;
            case ReleaseToRefresh:
                mTitleText.setText(context.getString(R.string.mobile_common_release_to_refresh));
                break;
            case Refreshing: case RefreshReleased:
                mTitleText.setText(context.getString(R.string.mobile_common_data_loading));
                break;
            case ReleaseToTwoLevel:
                mTitleText.setText(context.getString(R.string.mobile_common_release_to_refresh));
                break;
            case Loading:
                mTitleText.setText(context.getString(R.string.mobile_common_data_loading));
                break;
            default:
                break;
        }
    }

}
