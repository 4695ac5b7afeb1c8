/*
 * Contract for a loading view that accepts a message and exposes its root View.
 */
package app.ui;

import android.view.View;

/**
 * 加载视图
 */
public interface LoadingView {
    void setLoadingMsg(String msg);

    View getView();
}
