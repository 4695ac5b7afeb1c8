package com.tellaza.pad.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.lc.refresh.listview.PullToRefreshBase

/**
 * Pages that can be pulled down (or up) to refresh when the shown page's list is at its top (end).
 */
class PullToRefreshViewPager(context: Context, attrs: AttributeSet?) : PullToRefreshBase<ViewPager>(context, attrs) {

    /** The scrolling view of the page shown (null: the page has none, so a pull may start). */
    var pageContent: () -> View? = { null }

    override fun createRefreshableView(context: Context, attrs: AttributeSet?): ViewPager =
        ViewPager(context).apply { id = R.id.home_pager }

    override fun isReadyForPullStart(): Boolean = pageContent()?.canScrollVertically(-1) != true

    override fun isReadyForPullEnd(): Boolean = pageContent()?.canScrollVertically(1) != true

    override fun getPullToRefreshScrollDirection(): Orientation = Orientation.VERTICAL
}
