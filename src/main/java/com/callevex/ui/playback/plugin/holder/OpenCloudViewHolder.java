/*
 * Inflates a layout containing an open-cloud area and sends clicks on that area to the caller's
 * listener. The caller can show or hide either the whole inflated view or just that area; both
 * setters look the area up through getRootView().
 */
package com.callevex.ui.playback.plugin.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog2.DialogHost;

import com.easy.play.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * View holder for the "open cloud service" prompt; clicks on the prompt go to the given listener.
 */
public final class OpenCloudViewHolder extends DialogHost {

    public final View rootView;

    /**
     * Switches the whole inflated view between VISIBLE and GONE. GONE also gives up its space in
     * the parent layout.
     */
    public final void setVisible(boolean visible) {
        if (visible) {
            View rootView = getRootView();
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
        } else {
            View rootView2 = getRootView();
            if (rootView2 != null) {
                rootView2.setVisibility(View.GONE);
            }
        }
    }

    public final void setOpenCloudVisible(boolean visible) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        // Looks the area up on every call rather than caching it. The check below throws if the
        // layout has no view with this id.
        ConstraintLayout open_cloud_layout = (ConstraintLayout) rootView.findViewById(R.id.open_cloud_layout);
        Intrinsics.checkNotNullExpressionValue(open_cloud_layout, "rootView.open_cloud_layout");
        open_cloud_layout.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public OpenCloudViewHolder(View.OnClickListener clickSink, LayoutInflater inflater, ViewGroup container) {
        super();
        Intrinsics.checkNotNullParameter(clickSink, "plugin");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false, so the view is only inflated here, and whoever holds this
        // instance must add getRootView() to a parent.
        rootView = inflater.inflate(R.layout.easy_iot_plugin_message_viewholder, container, false);
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ((ConstraintLayout) rootView.findViewById(R.id.open_cloud_layout)).setOnClickListener(clickSink);
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
