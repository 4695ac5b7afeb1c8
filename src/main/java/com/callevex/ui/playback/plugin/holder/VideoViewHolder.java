/*
 * Inflates the playback video layout and keeps references to its video_view and video_view_layout
 * frames. Module views added with addModuleView go into video_view_layout and are stored under
 * string keys, and showModule shows only the view whose key matches. The constructor posts a task
 * that records the root's height and width once it has been laid out. adjustVideoAspect later uses
 * that recorded height as the upper limit when it sizes fl_video to a 16:9 shape.
 */
package com.callevex.ui.playback.plugin.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easy.play.R;
import app.dialog2.DialogHost;
import com.module.plugin.base.ModulePlugin;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class VideoViewHolder extends DialogHost {

    public final HashMap<String, View> moduleViews;

    public final View rootView;
    @Override
    public View getRootView() {
        return rootView;
    }

    public final LayoutInflater inflater;

    public final FrameLayout videoView;
    public final FrameLayout videoViewLayout;

    /**
     * These are zero until the constructor's posted task runs, and adjustVideoAspect caps the
     * video height at this height.
     */
    public int height,width;
    public final FrameLayout getVideoView() {
        return videoView;
    }

    /**
     * In full screen the method returns at once, leaving fl_video's height as it was. With a root
     * width of 1080, the height works out to (int)(0.5625 × 1080) = 607, and a recorded height of
     * 500 caps it at 500. If the task runs while height is still 0, fl_video is set to a height of
     * 0.
     */
    public final void adjustVideoAspect(boolean fullScreen) {
        if(fullScreen) {return;}
        videoView.post(new Runnable() {
            @Override
            public final void run() {
                // 16:9 height for the current width, capped at the measured root height
                int realWidth = getRootView().getWidth();
                int realHeight = (int) (0.5625f * (float) realWidth);
              getRootView().findViewById(R.id.fl_video).getLayoutParams().height = realHeight > height ? height : realHeight;
              getRootView().findViewById(R.id.fl_video).requestLayout();
            }
        });
    }

    public final void addModuleView(View view, String plugin) {
        moduleViews.put(plugin, view);
        // Each module view is given the layout params held by video_view_layout itself.
        videoViewLayout.addView(view, getRootView().findViewById(R.id.video_view_layout).getLayoutParams());
    }
    public VideoViewHolder(ModulePlugin plugin, LayoutInflater inflater, ViewGroup viewGroup) {
        super();
        this.inflater = inflater;

        this.rootView = inflater.inflate(R.layout.easy_playback_module_video_viewholder, viewGroup, false);
        videoViewLayout = getRootView().findViewById(R.id.video_view_layout);
        moduleViews = new HashMap<>();
        videoView =  getRootView().findViewById(R.id.video_view);
        // The task is posted so that it runs after the root has been measured, since before that
        // getHeight and getWidth return 0.
        getRootView().post(new Runnable() {
            @Override
            public final void run() {
                height = getRootView().getHeight();
                width = getRootView().getWidth();
            }
        });
    }

    /**
     * A type with no matching key hides every registered module view.
     */
    public final void showModule(String playbackType) {
        for (Map.Entry<String, View> entry : moduleViews.entrySet()) {
            String key = entry.getKey();
            View m = entry.getValue();
            if (Intrinsics.areEqual(key,playbackType)) {
                m.setVisibility(View.VISIBLE);
            } else {
                m.setVisibility(View.GONE);
            }
        }

    }

}
