/*
 * Drives a playback menu that has three title tabs (message, cloud record, local record) and a
 * close button. The constructor makes this holder the click listener of those four views, and
 * onClick routes each tap. For a tab tap, onClick first restyles the titles and switches the
 * visible content view, then forwards the tap to the plugin. Content views are added to a
 * ConstraintLayout container with addModuleView and are stored under string keys. The select
 * methods show the view keyed "PLAYBACK_MESSAGE_TYPE" for the message tab and the view keyed
 * "PLAYBACK_RECORD_TYPE" for both record tabs.
 */
package com.callevex.ui.playback.plugin.holder;

import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.easy.play.R;
import app.dialog2.DialogHost;
import com.module.plugin.base.ModulePlugin;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class PlaybackMenuViewHolder extends DialogHost implements View.OnClickListener {
    /**
     * Each select method compares these keys with fixed strings, so a view stored under any other
     * key is hidden whenever a tab is chosen.
     */
    public final HashMap<String, View> tabViews;

    public PlaybackMenuViewHolder(ModulePlugin plugin, LayoutInflater inflater, ViewGroup group) {
        super();

        this.plugin = plugin;

        // The view is inflated without being attached to group, so whoever owns this holder must
        // add rootView to the view tree.
        this.rootView = inflater.inflate(R.layout.easy_playback_module_business_viewholder, group, false);

        tabViews = new HashMap<>();

        // Every registered view sends its clicks to this holder's onClick, which decides from the
        // view id what to do.
        getRootView().findViewById(R.id.tv_message_title).setOnClickListener(this);

        getRootView().findViewById(R.id.tv_cloud_record_title).setOnClickListener(this);

        getRootView().findViewById(R.id.tv_local_record_title).setOnClickListener(this);

        getRootView().findViewById(R.id.iv_close_menu).setOnClickListener(this);
    }


    public final View rootView;
    @Override
    public View getRootView() {
        return rootView;
    }
    /**
     * Gets every tab tap that changes the selection, plus every tap on the close button.
     */
    public final ModulePlugin plugin;

    /**
     * A second view under the same key replaces the map entry, but the first view stays in the
     * container and the select methods no longer hide it.
     */
    public final void addModuleView(View view, String plugin) {
        tabViews.put(plugin, view);
        ((ConstraintLayout) getRootView().findViewById(R.id.playback_bus_containor)).addView(view);
    }

    /**
     * When the message tab is already selected, tapping it again returns early, so neither the
     * styling nor the plugin is called again. If the cloud tab is tapped while the message tab is
     * selected, selectCloudRecordTab runs first and then plugin.onClick gets the view. A null view
     * leaves viewId null, so every branch is skipped.
     */
    @Override
    public void onClick(final View view) {
        // a tap on the tab that is already selected does nothing
        if (view != null && view.isSelected()) {
            return;
        }
        // The boxed Integer lets a null view fall through all the id checks.
        Integer viewId  = null;
        if (view != null) {
            viewId = view.getId();
        }

        if (viewId == null || viewId != R.id.tv_message_title) {

            if (viewId == null || viewId != R.id.tv_cloud_record_title) {

                if (viewId == null || viewId != R.id.tv_local_record_title) {
                    // The close button changes no tab state and only forwards the tap.
                    if (viewId != null && viewId == R.id.iv_close_menu) {
                        plugin.onClick(view);
                    }
                } else {
                    // The tab state is updated before the plugin is told, so the plugin already
                    // sees the new selection.
                    selectLocalRecordTab();
                    plugin.onClick(view);
                }
            } else {
                selectCloudRecordTab();
                plugin.onClick(view);
            }
        } else {
            selectMessageTab();
            plugin.onClick(view);
        }
    }


    /**
     * For each title, the method sets the selected flag (which onClick checks for repeat taps),
     * fake bold on the text paint, and a size of 20sp for the active title or 17sp for the others.
     */
    public final void selectMessageTab() {
        (getRootView().findViewById(R.id.tv_message_title)).setSelected(true);
        TextPaint paint  = ((TextView) getRootView().findViewById(R.id.tv_message_title)).getPaint();
        paint.setFakeBoldText(true);
        ((TextView) getRootView().findViewById(R.id.tv_message_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);

        (getRootView().findViewById(R.id.tv_cloud_record_title)).setSelected(false);
        TextPaint paint2  = ((TextView) getRootView().findViewById(R.id.tv_cloud_record_title)).getPaint();
        paint2.setFakeBoldText(false);
        ((TextView) getRootView().findViewById(R.id.tv_cloud_record_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);

        (getRootView().findViewById(R.id.tv_local_record_title)).setSelected(false);
        TextPaint paint3  = ((TextView) getRootView().findViewById(R.id.tv_local_record_title)).getPaint();
        paint3.setFakeBoldText(false);
        ((TextView) getRootView().findViewById(R.id.tv_local_record_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);
        // Only the view stored under "PLAYBACK_MESSAGE_TYPE" stays visible, and all other tab
        // content is set to GONE.
        for (Map.Entry<String, View> entry : tabViews.entrySet()) {
            String key = entry.getKey();
            View m = entry.getValue();
            if (Intrinsics.areEqual(key,"PLAYBACK_MESSAGE_TYPE")) {
                m.setVisibility(View.VISIBLE);
            } else {
               m.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Uses the same styling steps as selectMessageTab, with the cloud record title as the active
     * one.
     */
    public final void selectCloudRecordTab() {
        (getRootView().findViewById(R.id.tv_message_title)).setSelected(false);
        TextPaint paint  = ((TextView) getRootView().findViewById(R.id.tv_message_title)).getPaint();
        paint.setFakeBoldText(false);
        ((TextView) getRootView().findViewById(R.id.tv_message_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);

        (getRootView().findViewById(R.id.tv_cloud_record_title)).setSelected(true);
        TextPaint paint2  = ((TextView) getRootView().findViewById(R.id.tv_cloud_record_title)).getPaint();
        paint2.setFakeBoldText(true);
        ((TextView) getRootView().findViewById(R.id.tv_cloud_record_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);

        (getRootView().findViewById(R.id.tv_local_record_title)).setSelected(false);
        TextPaint paint3  = ((TextView) getRootView().findViewById(R.id.tv_local_record_title)).getPaint();
        paint3.setFakeBoldText(false);
        ((TextView) getRootView().findViewById(R.id.tv_local_record_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);
        for (Map.Entry<String, View> entry : tabViews.entrySet()) {
            String key = entry.getKey();
            View m = entry.getValue();
            // The cloud tab shows the view stored under "PLAYBACK_RECORD_TYPE".
            if (Intrinsics.areEqual(key,"PLAYBACK_RECORD_TYPE")) {
                m.setVisibility(View.VISIBLE);
            } else {
                m.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same styling steps, with the local record title as the active one.
     */
    public final void selectLocalRecordTab() {
        (getRootView().findViewById(R.id.tv_message_title)).setSelected(false);
        TextPaint paint  = ((TextView) getRootView().findViewById(R.id.tv_message_title)).getPaint();
        paint.setFakeBoldText(false);
        ((TextView) getRootView().findViewById(R.id.tv_message_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);

        (getRootView().findViewById(R.id.tv_cloud_record_title)).setSelected(false);
        TextPaint paint2  = ((TextView) getRootView().findViewById(R.id.tv_cloud_record_title)).getPaint();
        paint2.setFakeBoldText(false);
        ((TextView) getRootView().findViewById(R.id.tv_cloud_record_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,17.0f);

        (getRootView().findViewById(R.id.tv_local_record_title)).setSelected(true);
        TextPaint paint3  = ((TextView) getRootView().findViewById(R.id.tv_local_record_title)).getPaint();
        paint3.setFakeBoldText(true);
        ((TextView) getRootView().findViewById(R.id.tv_local_record_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f);
        for (Map.Entry<String, View> entry : tabViews.entrySet()) {
            String key = entry.getKey();
            View m = entry.getValue();
            // The local tab shows the same "PLAYBACK_RECORD_TYPE" view as the cloud tab, so the
            // two record tabs differ only in their title styling and in how the plugin handles the
            // forwarded click.
            if (Intrinsics.areEqual(key,"PLAYBACK_RECORD_TYPE")) {
                m.setVisibility(View.VISIBLE);
            } else {
                m.setVisibility(View.GONE);
            }
        }
    }
}
