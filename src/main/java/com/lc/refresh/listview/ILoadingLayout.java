package com.lc.refresh.listview;

/**
 * The texts a pull-to-refresh header or footer shows while pulled, once pulled far enough, and
 * while refreshing.
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);
}
