/*
 * Holds the playback video area: it inflates the video layout, caches the video containers and a
 * sim-flow text, and records the root's size once a posted runnable runs. The two resize methods
 * also post to the view's queue and size the fl_video frame. In landscape the height comes from
 * the root width at 16:9, capped by the recorded height; in portrait the width comes from the
 * recorded height. Views added per type string go into video_view_layout and are switched by
 * showPlaybackType.
 */
package app.playback.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.dialog2.DialogHost;
import app.dialog2.MiniViewPlugin;

import com.callevex.module.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class VideoViewHolder extends DialogHost {
    public static final VideoViewHolder.Companion companion = new VideoViewHolder.Companion(null);
    public final LayoutInflater inflater;
    public final View rootView;
    /**
     * The video_view frame returned by getVideoView; the resize runnables are posted through it.
     */
    public final FrameLayout videoView;
    public final FrameLayout videoViewLayout;
    public final TextView simFlowText;
    public final HashMap<String, View> viewMap;
    /**
     * Root width and height captured by the constructor's posted runnable; both stay 0 until it
     * runs. videoHeight caps the landscape height and is the base for the portrait width.
     */
    public int videoWidth;
    public int videoHeight;

    public VideoViewHolder(MiniViewPlugin plugin, LayoutInflater inflater, ViewGroup group) {
        Intrinsics.checkNotNullParameter(plugin, "plugin");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.inflater = inflater;
        this.rootView = inflater.inflate(R.layout.iot_playback_module_video_viewholder, group, false);

        View view = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(view, "rootView");
        this.videoViewLayout = view.findViewById(R.id.video_view_layout);
        view = this.getRootView().findViewById(R.id.sim_flow_tv);
        Intrinsics.checkNotNullExpressionValue(view, "rootView.findViewById(R.id.sim_flow_tv)");
        this.simFlowText = (TextView) view;
        this.viewMap = new HashMap();
        view = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(view, "rootView");
        this.videoView = view.findViewById(R.id.video_view);
        // record the root size once it has been laid out
        this.getRootView().post(new Runnable() {
            @Override
            public final void run() {
                // Read inside the posted runnable because getWidth and getHeight return 0 until
                // the view has been measured and laid out.
                VideoViewHolder holder = VideoViewHolder.this;
                View root = holder.getRootView();
                Intrinsics.checkNotNullExpressionValue(root, "rootView");
                holder.videoHeight = root.getHeight();
                holder = VideoViewHolder.this;
                root = holder.getRootView();
                Intrinsics.checkNotNullExpressionValue(root, "rootView");
                holder.videoWidth = root.getWidth();
            }
        });
    }

    public static final class Companion {
        public Companion() {
        }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public View getRootView() {
        return (View)this.rootView;
    }

    public final void addVideoView(View view, String plugin) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(plugin, "plugin");
        this.viewMap.put(plugin, view);
        // The child goes into the cached video_view_layout using that same container's own layout
        // params, so it takes the width and height rules set on the container.
        FrameLayout videoViewLayout = this.videoViewLayout;
        View root = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(root, "rootView");
        FrameLayout layout = (FrameLayout) root.findViewById(R.id.video_view_layout);
        Intrinsics.checkNotNullExpressionValue(layout, "rootView.video_view_layout");
        videoViewLayout.addView(view, layout.getLayoutParams());
    }

    public final FrameLayout getVideoView() {
        return this.videoView;
    }

    /**
     * Returns at once when skipResize is true; otherwise the new height is applied on a later pass
     * of the view's queue.
     */
    public final void updateVideoHeight(boolean skipResize) {
        if (skipResize) {
            return;
        }
        // 16:9 height from the root width, capped at the root height
        this.videoView.post(new Runnable() {
            @Override
            public final void run() {
                View root = VideoViewHolder.this.getRootView();
                Intrinsics.checkNotNullExpressionValue(root, "rootView");
                // Example: root width 1080 gives 1080 × 0.5625 = 607.5, truncated to 607; if
                // videoHeight is 500 the frame gets 500, and while videoHeight is still 0 the
                // frame gets 0.
                int height = (int)((float)root.getWidth() * 0.5625F);
                root = VideoViewHolder.this.getRootView();
                Intrinsics.checkNotNullExpressionValue(root, "rootView");
                FrameLayout videoFrame = (FrameLayout) root.findViewById(R.id.fl_video);
                Intrinsics.checkNotNullExpressionValue(videoFrame, "rootView.fl_video");
                videoFrame.getLayoutParams().height = height > videoHeight ? videoHeight : height;
                // Editing the params object in place does not trigger layout by itself, so
                // requestLayout is needed for the new height to take effect.
                videoFrame.requestLayout();
            }
        });
    }

    public final void showSimFlow(boolean visible, int textRes) {
        this.simFlowText.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A resource id of 0 clears the text rather than going to setText(int), which cannot
        // resolve id 0.
        if (textRes == 0) {
            this.simFlowText.setText((CharSequence)"");
        } else {
            this.simFlowText.setText(textRes);
        }

    }

    /**
     * Mask bit 2 means textRes was left out, so it defaults to 0 and the text is cleared; the
     * handler argument is ignored here.
     */
    public static void showSimFlow$default(VideoViewHolder holder, boolean visible, int textRes, int mask, Object handler) {
        if ((mask & 2) != 0) {
            textRes = 0;
        }

        holder.showSimFlow(visible, textRes);
    }

    public final void showPlaybackType(String playbackType) {
        Intrinsics.checkNotNullParameter(playbackType, "playbackType");
        // Only the view under the matching key stays VISIBLE; every other recorded view becomes
        // GONE.
        for (Map.Entry<String, View> entry : this.viewMap.entrySet()) {
            String key = entry.getKey();
            View value = entry.getValue();
            if (Intrinsics.areEqual(key, playbackType)) {
                value.setVisibility(View.VISIBLE);
            } else {
                value.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Portrait changes only the frame width and keeps its current height; landscape sets the
     * capped 16:9 height and width -1, which is MATCH_PARENT.
     */
    public final void updateVideoLayout(boolean vertical) {
        this.videoView.post(new Runnable() {
            @Override
            public final void run() {
                if (vertical) {
                    View rootView = VideoViewHolder.this.getRootView();
                    Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
                    FrameLayout videoFrame = (FrameLayout) rootView.findViewById(R.id.fl_video);
                    Intrinsics.checkNotNullExpressionValue(videoFrame, "rootView.fl_video");
                    // Example: videoHeight 1920 gives 1920 × 0.5625 = 1080 pixels of frame width.
                    videoFrame.getLayoutParams().width = (int)((float) videoHeight * 0.5625F);
                } else {
                    View rootView = VideoViewHolder.this.getRootView();
                    Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
                    int height = (int)((float) rootView.getWidth() * 0.5625F);
                    rootView = VideoViewHolder.this.getRootView();
                    Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
                    FrameLayout videoFrame = (FrameLayout) rootView.findViewById(R.id.fl_video);
                    Intrinsics.checkNotNullExpressionValue(videoFrame, "rootView.fl_video");
                    videoFrame.getLayoutParams().height = height > videoHeight ? videoHeight : height;

                    rootView = VideoViewHolder.this.getRootView();
                    Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
                    videoFrame = (FrameLayout)rootView.findViewById(R.id.fl_video);
                    Intrinsics.checkNotNullExpressionValue(videoFrame, "rootView.fl_video");
                    videoFrame.getLayoutParams().width = -1;
                }

                // A single requestLayout at the end applies whichever params the chosen branch
                // changed.
                View rootView = VideoViewHolder.this.getRootView();
                Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
                ((FrameLayout)rootView.findViewById(R.id.fl_video)).requestLayout();
            }
        });
    }
}
