/*
 * Drives a playback panel with three title tabs (message, cloud record, local record) and a close
 * icon. A click on an unselected title restyles the three titles, shows the content views
 * registered under that tab's type string, then forwards the click to the plugin. The tab state
 * lives in the titles' selected flags, which isRecordTabSelected reads back. Both record tabs show
 * the views keyed PLAYBACK_RECORD_TYPE, and the message tab shows those keyed
 * PLAYBACK_MESSAGE_TYPE.
 */
package app.playback.holder;

import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog2.DialogHost;
import app.dialog2.MiniViewPlugin;

import com.callevex.module.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the click listener itself, so this one instance receives clicks from all four tab-bar
 * controls.
 */
public final class PlaybackTabHolder extends DialogHost implements View.OnClickListener {
    public static final PlaybackTabHolder.Companion companion = new PlaybackTabHolder.Companion(null);
    /**
     * Receives each handled click, after any tab restyling has already been applied.
     */
    public final MiniViewPlugin plugin;
    public final View rootView;
    /**
     * Content views keyed by type string; each select method shows the entries under its own key
     * and hides the rest.
     */
    public final HashMap<String, View> tabViews;

    /**
     * Inflates without attaching to group, then registers this holder on the three titles and the
     * close icon so all four clicks arrive in onClick.
     */
    public PlaybackTabHolder(MiniViewPlugin plugin, LayoutInflater inflater, ViewGroup group) {
        Intrinsics.checkNotNullParameter(plugin, "plugin");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.plugin = plugin;
        this.rootView = inflater.inflate(R.layout.iot_playback_module_business_viewholder, group, false);
        this.tabViews = new HashMap();
        View view = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(view, "rootView");
        ((TextView) view.findViewById(R.id.tv_message_title)).setOnClickListener(this);
        view = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(view, "rootView");
        ((TextView) view.findViewById(R.id.tv_cloud_record_title)).setOnClickListener(this);
        view = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(view, "rootView");
        ((TextView) view.findViewById(R.id.tv_local_record_title)).setOnClickListener(this);
        view = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(view, "rootView");
        ((ImageView) view.findViewById(R.id.iv_close_menu)).setOnClickListener(this);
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

    @Override
    public void release() {
        super.release();
    }

    /**
     * A second view under the same key replaces the first in the map, though both remain inside
     * the container.
     */
    public final void addTabView(View view, String plugin) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(plugin, "plugin");
        this.tabViews.put(plugin, view);
        View root = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(root, "rootView");
        // Tab content goes into the playback_bus_containor ConstraintLayout rather than directly
        // into the root.
        ConstraintLayout layout = root.findViewById(R.id.playback_bus_containor);
        layout.addView(view);
    }

    /**
     * Marks the cloud title selected, bold and 20sp and resets the other two to unselected,
     * regular and 17sp, then shows the record content group.
     */
    public final void selectCloudRecordTab() {
        // setTextSize unit 2 is TypedValue.COMPLEX_UNIT_SP, so these sizes follow the user's font
        // scale.
        TextView titleView = this.getRootView().findViewById(R.id.tv_message_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_message_title");
        titleView.setSelected(false);
        titleView = this.getRootView().findViewById(R.id.tv_message_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_message_title");
        TextPaint textPaint = titleView.getPaint();
        Intrinsics.checkNotNullExpressionValue(textPaint, "rootView.tv_message_title.paint");
        textPaint.setFakeBoldText(false);
        ((TextView) this.getRootView().findViewById(R.id.tv_message_title)).setTextSize(2, 17.0F);

        titleView = this.getRootView().findViewById(R.id.tv_cloud_record_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_cloud_record_title");
        // This selected flag is what onClick skips on and what isRecordTabSelected reads later.
        titleView.setSelected(true);
        titleView = this.getRootView().findViewById(R.id.tv_cloud_record_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_cloud_record_title");
        textPaint = titleView.getPaint();
        Intrinsics.checkNotNullExpressionValue(textPaint, "rootView.tv_cloud_record_title.paint");
        textPaint.setFakeBoldText(true);
        ((TextView) this.getRootView().findViewById(R.id.tv_cloud_record_title)).setTextSize(2, 20.0F);

        titleView = this.getRootView().findViewById(R.id.tv_local_record_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_local_record_title");
        titleView.setSelected(false);
        titleView = this.getRootView().findViewById(R.id.tv_local_record_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_local_record_title");
        textPaint = titleView.getPaint();
        Intrinsics.checkNotNullExpressionValue(textPaint, "rootView.tv_local_record_title.paint");
        textPaint.setFakeBoldText(false);
        ((TextView) this.getRootView().findViewById(R.id.tv_local_record_title)).setTextSize(2, 17.0F);

        // Same key as the local tab, so moving between the two record tabs changes only the title
        // styling, not which content is visible.
        for (Map.Entry<String, View> entry : this.tabViews.entrySet()) {
            String key = entry.getKey();
            View value = entry.getValue();
            if (Intrinsics.areEqual(key, "PLAYBACK_RECORD_TYPE")) {
                value.setVisibility(View.VISIBLE);
            } else {
                value.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // A click on an already selected title is ignored, so tapping the current tab again
        // neither restyles nor reaches the plugin.
        if (view == null || !view.isSelected()) {
            // A null view leaves id null, which matches none of the ids below, so nothing happens.
            Integer id = null;
            if (view != null) {
                id = view.getId();
            }

            // Checks the message, cloud and local titles in turn, then the close icon; the close
            // icon is forwarded without changing tabs, and any other id is dropped.
            int titleId = R.id.tv_message_title;
            if (id == null || id != titleId) {
                titleId = R.id.tv_cloud_record_title;
                if (id == null || id != titleId) {
                    titleId = R.id.tv_local_record_title;
                    if (id == null || id != titleId) {
                        titleId = R.id.iv_close_menu;
                        if (id != null && id == titleId) {
                            this.plugin.onClick(view);
                        }
                    } else {
                        this.selectLocalRecordTab();
                        this.plugin.onClick(view);
                    }
                } else {
                    this.selectCloudRecordTab();
                    this.plugin.onClick(view);
                }
            } else {
                // Restyling happens before the plugin call, so the plugin already sees the new
                // selected flags and content visibility.
                this.selectMessageTab();
                this.plugin.onClick(view);
            }
        }

    }

    /**
     * Mirrors selectCloudRecordTab with the local title selected, bold and 20sp; the
     * PLAYBACK_RECORD_TYPE group is shown again.
     */
    public final void selectLocalRecordTab() {
        TextView titleView = this.getRootView().findViewById(R.id.tv_message_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_message_title");
        titleView.setSelected(false);
        titleView = this.getRootView().findViewById(R.id.tv_message_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_message_title");
        TextPaint textPaint = titleView.getPaint();
        Intrinsics.checkNotNullExpressionValue(textPaint, "rootView.tv_message_title.paint");
        textPaint.setFakeBoldText(false);
        ((TextView) this.getRootView().findViewById(R.id.tv_message_title)).setTextSize(2, 17.0F);

        titleView = this.getRootView().findViewById(R.id.tv_cloud_record_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_cloud_record_title");
        titleView.setSelected(false);
        titleView = this.getRootView().findViewById(R.id.tv_cloud_record_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_cloud_record_title");
        textPaint = titleView.getPaint();
        Intrinsics.checkNotNullExpressionValue(textPaint, "rootView.tv_cloud_record_title.paint");
        textPaint.setFakeBoldText(false);
        ((TextView) this.getRootView().findViewById(R.id.tv_cloud_record_title)).setTextSize(2, 17.0F);

        titleView = this.getRootView().findViewById(R.id.tv_local_record_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_local_record_title");
        titleView.setSelected(true);
        titleView = this.getRootView().findViewById(R.id.tv_local_record_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_local_record_title");
        textPaint = titleView.getPaint();
        Intrinsics.checkNotNullExpressionValue(textPaint, "rootView.tv_local_record_title.paint");
        textPaint.setFakeBoldText(true);
        ((TextView) this.getRootView().findViewById(R.id.tv_local_record_title)).setTextSize(2, 20.0F);

        for (Map.Entry<String, View> entry : this.tabViews.entrySet()) {
            String key = entry.getKey();
            View value = entry.getValue();
            if (Intrinsics.areEqual(key, "PLAYBACK_RECORD_TYPE")) {
                value.setVisibility(View.VISIBLE);
            } else {
                value.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Selects the message title and makes it bold, but keeps it at 17sp like the other two, so its
     * size does not grow the way the record titles do; the PLAYBACK_MESSAGE_TYPE group is shown.
     */
    public final void selectMessageTab() {
        TextView titleView = this.getRootView().findViewById(R.id.tv_message_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_message_title");
        titleView.setSelected(true);
        titleView = this.getRootView().findViewById(R.id.tv_message_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_message_title");
        TextPaint textPaint = titleView.getPaint();
        Intrinsics.checkNotNullExpressionValue(textPaint, "rootView.tv_message_title.paint");
        textPaint.setFakeBoldText(true);
        ((TextView) this.getRootView().findViewById(R.id.tv_message_title)).setTextSize(2, 17.0F);

        titleView = this.getRootView().findViewById(R.id.tv_cloud_record_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_cloud_record_title");
        titleView.setSelected(false);
        titleView = this.getRootView().findViewById(R.id.tv_cloud_record_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_cloud_record_title");
        textPaint = titleView.getPaint();
        Intrinsics.checkNotNullExpressionValue(textPaint, "rootView.tv_cloud_record_title.paint");
        textPaint.setFakeBoldText(false);
        ((TextView) this.getRootView().findViewById(R.id.tv_cloud_record_title)).setTextSize(2, 17.0F);

        titleView = this.getRootView().findViewById(R.id.tv_local_record_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_local_record_title");
        titleView.setSelected(false);
        titleView = this.getRootView().findViewById(R.id.tv_local_record_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_local_record_title");
        textPaint = titleView.getPaint();
        Intrinsics.checkNotNullExpressionValue(textPaint, "rootView.tv_local_record_title.paint");
        textPaint.setFakeBoldText(false);
        ((TextView) this.getRootView().findViewById(R.id.tv_local_record_title)).setTextSize(2, 17.0F);

        // Example: with PLAYBACK_MESSAGE_TYPE and PLAYBACK_RECORD_TYPE registered, the first
        // becomes VISIBLE and the second GONE; a key matching neither is GONE under every tab.
        for (Map.Entry<String, View> entry : this.tabViews.entrySet()) {
            String key = entry.getKey();
            View value = entry.getValue();
            if (Intrinsics.areEqual(key, "PLAYBACK_MESSAGE_TYPE")) {
                value.setVisibility(View.VISIBLE);
            } else {
                value.setVisibility(View.GONE);
            }
        }

    }

    /**
     * True when either record title is selected; false when only the message title is selected or
     * when no title is.
     */
    public final boolean isRecordTabSelected() {
        TextView titleView = this.getRootView().findViewById(R.id.tv_cloud_record_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_cloud_record_title");
        if (!titleView.isSelected()) {
            titleView = this.getRootView().findViewById(R.id.tv_local_record_title);
            Intrinsics.checkNotNullExpressionValue(titleView, "rootView.tv_local_record_title");
            if (!titleView.isSelected()) {
                return false;
            }
        }

        return true;
    }

    /**
     * GONE removes the tab bar from layout entirely, so it gives up its space instead of leaving a
     * gap.
     */
    public final void setTabBarVisible(boolean visible) {
        ConstraintLayout tabBar = this.getRootView().findViewById(R.id.con_tab);
        Intrinsics.checkNotNullExpressionValue(tabBar, "rootView.con_tab");
        tabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
