/*
 * Holds the inflated title-bar layout and a map from type string to the views added to it. addView
 * records each view and attaches it when the root is a ViewGroup, and showPlaybackType keeps only
 * the view under the matching key visible.
 */
package app.playback.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog2.DialogHost;

import com.callevex.module.R;
import com.callevex.module.fragment.playback.plugin.PlaybackPlugin;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class TitleViewHolder extends DialogHost {
    public static final TitleViewHolder.Companion companion = new TitleViewHolder.Companion(null);
    public final View rootView;
    public final HashMap<String, View> viewMap;

    /**
     * Inflated with attachToRoot false, so the root is not placed into container here.
     */
    public TitleViewHolder(PlaybackPlugin plugin, LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(plugin, "plugin");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.rootView = inflater.inflate(R.layout.iot_playback_module_title_viewholder, container, false);
        this.viewMap = new HashMap();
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
        return (View) this.rootView;
    }

    public final void addView(View view, String plugin) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(plugin, "plugin");
        // Reusing a key replaces the map entry, yet the old view stays attached to the root and is
        // no longer toggled.
        this.viewMap.put(plugin, view);
        View root = this.getRootView();
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(view);
        }

    }

    public final void showPlaybackType(String playbackType) {
        Intrinsics.checkNotNullParameter(playbackType, "playbackType");
        // Every view whose key differs from playbackType, including all of them when nothing
        // matches, is set to GONE.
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

}
