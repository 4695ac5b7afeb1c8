/*
 * Inflates the title layout and keeps a string-keyed set of module views inside it, with at most
 * one shown at a time. addModuleView records a view under its key and appends it to the root only
 * when the root is a ViewGroup. showModule then makes the view whose key equals the given type
 * visible and sets every other registered view to GONE. A view added after showModule keeps
 * whatever visibility it already had.
 */
package com.callevex.ui.playback.plugin.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.play.R;
import com.easy.play.fragment.playback.PlaybackPlugin;
import app.dialog2.DialogHost;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class TitleViewHolder extends DialogHost {


    /**
     * showModule toggles only the views registered here.
     */
    public final HashMap<String, View> moduleViews;

    public TitleViewHolder(PlaybackPlugin plugin, LayoutInflater inflater,  ViewGroup viewGroup) {
        super();
        this.rootView =inflater.inflate(R.layout.easy_iot_playback_module_title_viewholder, viewGroup, false);
        moduleViews = new HashMap<>();
    }
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);

    public final View rootView;

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * The comparison tolerates null, so a null type matches only a null key, and a type with no
     * key hides all registered views.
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

    public final void addModuleView(View view, String plugin) {
        // Adding under an existing key replaces the map entry, but the earlier view stays attached
        // to the root and is no longer toggled.
        moduleViews.put(plugin, view);
        // the view is only attached when the root view can hold children
        View root = this.getRootView();
        if (!(root instanceof ViewGroup)) {
            root = null;
        }
        ViewGroup viewParent = (ViewGroup) root;
        if (viewParent != null) {
            viewParent.addView(view);
        }
    }
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
