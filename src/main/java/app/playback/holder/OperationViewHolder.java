/*
 * Holds an inflated operation-area layout and a map from a type string to the views added under
 * it. addView records each view and attaches it to the root, and showPlaybackType then shows the
 * view under the matching key and hides every other one. Inflation passes attachToRoot false, so
 * the root is not added to the given group here.
 */
package app.playback.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog2.DialogHost;
import app.dialog2.MiniViewPlugin;

import com.callevex.module.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class OperationViewHolder extends DialogHost {
    public static final OperationViewHolder.Companion companion = new OperationViewHolder.Companion(null);
    public final View rootView;
    public final HashMap<String, View> viewMap;

    public OperationViewHolder(MiniViewPlugin plugin, LayoutInflater inflater, ViewGroup group) {
        Intrinsics.checkNotNullParameter(plugin, "plugin");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.rootView = inflater.inflate(R.layout.iot_playback_module_oper_viewholder, group, false);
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

    /**
     * Reusing a key replaces the map entry, but the earlier view stays attached to the root and is
     * no longer toggled by showPlaybackType.
     */
    public final void addView(View view, String plugin) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(plugin, "plugin");
        this.viewMap.put(plugin, view);
        View root = this.getRootView();
        // A view is attached only when the root is a ViewGroup; otherwise it is recorded in the
        // map without appearing in the layout.
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(view);
        }

    }

    public final void showPlaybackType(String playbackType) {
        Intrinsics.checkNotNullParameter(playbackType, "playbackType");
        // When no key matches, every recorded view is set to GONE.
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
