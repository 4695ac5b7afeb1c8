/*
 * Inflates the playback operation bar, wires its buttons to one shared click listener, and offers
 * setters a controller calls to enable, select or show each control. A vertical progress bar
 * reports touches and drags through an inner listener. That listener forwards them to the optional
 * ProgressSeekHelper set by setListener, shows a seek-time label while the start time changes, and
 * hides it when progress is committed. The download button's state lives both in its image (a
 * selector, a loading animation or a success image) and in downloadState, and most download
 * methods update the two together. release stops any running download animation.
 */
package com.callevex.ui.playback.plugin.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fileutil.DateUtils;
import app.fileutil.Logger;
import app.message.edit.CalendarMarker;
import app.dialog2.DialogHost;

import com.easy.play.R;
import com.easy.play.fragment.playback.plugin.PlayMessagePlugin;
import com.tellaza.pad.playback.ui.PlaybackVerticalProgressBar;
import com.tellaza.pad.playback.ui.RecordProgressBar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Operation bar view holder for the playback player.
 *
 * <p>Handles the playback, speed, screenshot, record, sound and download buttons, the
 * back-to-live button and the vertical progress bar used for seeking.
 */
public final class PlaybackOperViewHolder extends DialogHost {

    /**
     * Holds no members; the nested class below only has constructors.
     */
    public static final Companion Companion = new Companion(null);

    public final View rootView;
    public final LayoutInflater inflater;
    /**
     * Holds "downNormal", "downLoading" or "downSuccess". It is set in the constructor and by
     * setDownloadNormal, startDownloadAnimation and setDownloadSuccess; resetDownload leaves it
     * unchanged.
     */
    public String downloadState;
    /**
     * Display width in pixels, read once in the constructor from the inflater's context resources.
     */
    public final int screenWidth;

    /**
     * Null until setListener is called. Each progress-bar callback reads it at event time, so drag
     * and seek events before then reach nobody; only the seek-time label still updates.
     */
    public PlayMessagePlugin.ProgressSeekHelper listener;

    /**
     * Shows or hides the whole bar. GONE is used rather than INVISIBLE, so the bar also gives up
     * its layout space.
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

    /**
     * GONE takes the speed button out of layout, not just out of sight.
     */
    public final void setSpeedVisible(boolean visible) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv = (ImageView) rootView.findViewById(R.id.iv_speed);
        Intrinsics.checkNotNullExpressionValue(iv, "rootView.iv_speed");
        iv.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public final void setDownloadVisible(boolean visible) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv = (ImageView) rootView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(iv, "rootView.iv_download");
        iv.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /**
     * Replaces any earlier helper. Passing null stops progress-bar events from reaching playback
     * control.
     */
    public final void setListener(PlayMessagePlugin.ProgressSeekHelper listener) {
        this.listener = listener;
    }

    /**
     * rootView is inflated first because every setter called below finds its views through
     * getRootView(). Each findViewById result is checked, and the check throws
     * NullPointerException if the layout lacks that id.
     */
    public PlaybackOperViewHolder(View.OnClickListener clickSink, LayoutInflater inflater, ViewGroup container) {
        super();
        Intrinsics.checkNotNullParameter(clickSink, "plugin");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.inflater = inflater;
        // attachToRoot is false, so the bar is not yet in container; the owner must add
        // getRootView() to a parent.
        rootView = inflater.inflate(R.layout.easy_iot_plugin_message_oper_viewholder, container, false);
        Context context = inflater.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "inflater.context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "inflater.context.resources");
        screenWidth = resources.getDisplayMetrics().widthPixels;
        // Starting state: download idle, speed icon at level 1, speed button disabled.
        downloadState = "downNormal";
        // The level goes to the speed icon's drawable through setImageLevel. Which picture appears
        // depends on that drawable's level ranges.
        setSpeedLevel(1);
        setSpeedEnabled(false);
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ((ImageView) rootView.findViewById(R.id.iv_playback)).setOnClickListener(clickSink);
        View rootView2 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView2, "rootView");
        ((ImageView) rootView2.findViewById(R.id.iv_speed)).setOnClickListener(clickSink);
        View rootView3 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView3, "rootView");
        ((ImageView) rootView3.findViewById(R.id.iv_pic)).setOnClickListener(clickSink);
        View rootView4 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView4, "rootView");
        ((ImageView) rootView4.findViewById(R.id.iv_record)).setOnClickListener(clickSink);
        View rootView5 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView5, "rootView");
        ((ImageView) rootView5.findViewById(R.id.iv_sound)).setOnClickListener(clickSink);
        View rootView6 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView6, "rootView");
        ((ImageView) rootView6.findViewById(R.id.iv_download)).setOnClickListener(clickSink);
        View rootView7 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView7, "rootView");
        ImageView ivDownload = (ImageView) rootView7.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(ivDownload, "rootView.iv_download");
        // Download starts disabled. setDownloadNormal and setControlsEnabled(true) are the calls
        // in this class that enable it again.
        ivDownload.setEnabled(false);
        View rootView8 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView8, "rootView");
        ((TextView) rootView8.findViewById(R.id.back_to_the_live)).setOnClickListener(clickSink);
        View rootView9 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView9, "rootView");
        ((PlaybackVerticalProgressBar) rootView9.findViewById(R.id.vertical_tool_bar)).setMProgressBarListener(new RecordProgressBar.RecordProgressBarListener() {
            @Override
            public void onTouchDown(CalendarMarker mark) {
                PlayMessagePlugin.ProgressSeekHelper listener4 = PlaybackOperViewHolder.this.getListener();
                if (listener4 != null) {
                    // A touch down on the bar is reported as a blocked drag, before any time
                    // change arrives.
                    listener4.onDragBlocked();
                }
            }

            @Override
            public void onTouchUp(CalendarMarker endSplit) {
                PlayMessagePlugin.ProgressSeekHelper listener4 = PlaybackOperViewHolder.this.getListener();
                if (listener4 != null) {
                    // Lifting the finger asks the helper to resume playback.
                    listener4.resumePlayback();
                }
            }

            @Override
            public void onStartTextChanged(CalendarMarker mark, String startTimeText, boolean isTimeChanged) {
                // The label is shown and updated only when the time really changed. Otherwise it
                // keeps whatever it showed before.
                if (isTimeChanged) {
                    View rootView14 = PlaybackOperViewHolder.this.getRootView();
                    Intrinsics.checkNotNullExpressionValue(rootView14, "rootView");
                    LinearLayout ll_seek_time = (LinearLayout) rootView14.findViewById(R.id.ll_seek_time);
                    Intrinsics.checkNotNullExpressionValue(ll_seek_time, "rootView.ll_seek_time");
                    ll_seek_time.setVisibility(android.view.View.VISIBLE);
                    View rootView15 = PlaybackOperViewHolder.this.getRootView();
                    Intrinsics.checkNotNullExpressionValue(rootView15, "rootView");
                    TextView tv_seek_current_time = (TextView) rootView15.findViewById(R.id.tv_seek_current_time);
                    Intrinsics.checkNotNullExpressionValue(tv_seek_current_time, "rootView.tv_seek_current_time");
                    tv_seek_current_time.setText(startTimeText);
                }
            }

            // End-time text changes need no handling here.
            @Override
            public void onEndTextChanged(CalendarMarker mark, String endTimeText) {
            }

            @Override
            public void onStartTimeChanged(CalendarMarker mark, int timeMillSeconds, boolean isTimeChanged) {
                PlayMessagePlugin.ProgressSeekHelper listener4 = PlaybackOperViewHolder.this.getListener();
                if (listener4 != null) {
                    // isTimeChanged is ignored, so the helper receives every start-time report,
                    // changed or not.
                    listener4.updateSeekProgress(timeMillSeconds);
                }
            }

            @Override
            public void onProgressChanged(CalendarMarker mark, int timeMillSeconds) {
                PlayMessagePlugin.ProgressSeekHelper listener4 = PlaybackOperViewHolder.this.getListener();
                if (listener4 != null) {
                    // Progress committed: the helper seeks to the offset first, then the seek
                    // label is hidden. The next changed start text shows the label again.
                    listener4.seekByMessageOffset(timeMillSeconds);
                }
                View rootView14 = PlaybackOperViewHolder.this.getRootView();
                Intrinsics.checkNotNullExpressionValue(rootView14, "rootView");
                LinearLayout ll_seek_time = (LinearLayout) rootView14.findViewById(R.id.ll_seek_time);
                Intrinsics.checkNotNullExpressionValue(ll_seek_time, "rootView.ll_seek_time");
                ll_seek_time.setVisibility(android.view.View.GONE);
            }
        });
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Sets speed, sound, record, screenshot and download to one enabled state. The playback and
     * back-to-live buttons are not touched.
     */
    public final void setControlsEnabled(boolean enabled) {
        View rootView = getRootView();
        ImageView iv_speed = (ImageView) rootView.findViewById(R.id.iv_speed);
        Intrinsics.checkNotNullExpressionValue(iv_speed, "iv_speed");
        iv_speed.setEnabled(enabled);
        ImageView iv_sound = (ImageView) rootView.findViewById(R.id.iv_sound);
        Intrinsics.checkNotNullExpressionValue(iv_sound, "iv_sound");
        iv_sound.setEnabled(enabled);
        ImageView iv_record = (ImageView) rootView.findViewById(R.id.iv_record);
        Intrinsics.checkNotNullExpressionValue(iv_record, "iv_record");
        iv_record.setEnabled(enabled);
        ImageView iv_pic = (ImageView) rootView.findViewById(R.id.iv_pic);
        Intrinsics.checkNotNullExpressionValue(iv_pic, "iv_pic");
        iv_pic.setEnabled(enabled);
        ImageView iv_download = (ImageView) rootView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(iv_download, "iv_download");
        iv_download.setEnabled(enabled);
    }

    /**
     * Only the enabled flag changes; the selected look is set separately by setSoundSelected.
     */
    public final void setSoundEnabled(boolean enabled) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_sound = (ImageView) rootView.findViewById(R.id.iv_sound);
        Intrinsics.checkNotNullExpressionValue(iv_sound, "rootView.iv_sound");
        iv_sound.setEnabled(enabled);
    }

    /**
     * Selected state lets a state-list drawable on the button show its alternate picture.
     */
    public final void setPlaybackSelected(boolean selected) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_playback = (ImageView) rootView.findViewById(R.id.iv_playback);
        Intrinsics.checkNotNullExpressionValue(iv_playback, "rootView.iv_playback");
        iv_playback.setSelected(selected);
    }

    public final void setSoundSelected(boolean selected) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_sound = (ImageView) rootView.findViewById(R.id.iv_sound);
        Intrinsics.checkNotNullExpressionValue(iv_sound, "rootView.iv_sound");
        iv_sound.setSelected(selected);
    }

    /**
     * Logs the call, then sets only the speed button's enabled flag to the given value. The record
     * button itself is changed by setRecordSelected and setRecordEnabled.
     */
    public final void setRecordState(boolean recording) {
        Logger.log("PlaybackOperViewHolder", "setRecordState");
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_speed = (ImageView) rootView.findViewById(R.id.iv_speed);
        Intrinsics.checkNotNullExpressionValue(iv_speed, "rootView.iv_speed");
        iv_speed.setEnabled(recording);
    }

    public final void setRecordSelected(boolean selected) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_record = (ImageView) rootView.findViewById(R.id.iv_record);
        Intrinsics.checkNotNullExpressionValue(iv_record, "rootView.iv_record");
        iv_record.setSelected(selected);
    }

    public final void setRecordEnabled(boolean enabled) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_record = (ImageView) rootView.findViewById(R.id.iv_record);
        Intrinsics.checkNotNullExpressionValue(iv_record, "rootView.iv_record");
        iv_record.setEnabled(enabled);
    }

    public final void setSpeedEnabled(boolean enabled) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_speed = (ImageView) rootView.findViewById(R.id.iv_speed);
        Intrinsics.checkNotNullExpressionValue(iv_speed, "rootView.iv_speed");
        iv_speed.setEnabled(enabled);
    }

    /**
     * Changes the drawable level only; the enabled state set by setSpeedEnabled stays as it was.
     */
    public final void setSpeedLevel(int level) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ((ImageView) rootView.findViewById(R.id.iv_speed)).setImageLevel(level);
    }

    public final void setPlaybackEnabled(boolean enabled) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_playback = (ImageView) rootView.findViewById(R.id.iv_playback);
        Intrinsics.checkNotNullExpressionValue(iv_playback, "rootView.iv_playback");
        iv_playback.setEnabled(enabled);
    }

    /**
     * currentTime is multiplied by 1000 both for the label and for the progress, while
     * playerOffset is subtracted at that scaled size and the result is divided back by 1000. For
     * example, currentTime 3600 and playerOffset 3,000,000 give (3,600,000 − 3,000,000) / 1000 =
     * 600. Integer division truncates any remainder before the cast to int.
     */
    public final void updateProgress(long currentTime, long playerOffset) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ((PlaybackVerticalProgressBar) rootView.findViewById(R.id.vertical_tool_bar)).setCurrentTimeText(DateUtils.formatMillis(1000 * currentTime, "HH:mm:ss"));
        View rootView2 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView2, "rootView");
        ((PlaybackVerticalProgressBar) rootView2.findViewById(R.id.vertical_tool_bar)).setProgress((int) (((1000 * currentTime) - playerOffset) / 1000));
    }

    public final void setPicEnabled(boolean enabled) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_pic = (ImageView) rootView.findViewById(R.id.iv_pic);
        Intrinsics.checkNotNullExpressionValue(iv_pic, "rootView.iv_pic");
        iv_pic.setEnabled(enabled);
    }

    /**
     * Resetting is left to the progress bar. The seek label, buttons and download state are
     * untouched.
     */
    public final void clearProgress() {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ((PlaybackVerticalProgressBar) rootView.findViewById(R.id.vertical_tool_bar)).resetTimeLabels();
    }

    /**
     * Unlike updateProgress, endTime is formatted without scaling. startTime is not shown as text;
     * it only goes to the bar as its absolute start. The total label gets a leading slash before
     * the formatted end time.
     */
    public final void setTotalTime(long startTime, long endTime) {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        TextView tv_seek_total_time = (TextView) rootView.findViewById(R.id.tv_seek_total_time);
        Intrinsics.checkNotNullExpressionValue(tv_seek_total_time, "rootView.tv_seek_total_time");
        tv_seek_total_time.setText("/" + DateUtils.formatMillis(endTime, "HH:mm:ss"));
        View rootView2 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView2, "rootView");
        ((PlaybackVerticalProgressBar) rootView2.findViewById(R.id.vertical_tool_bar)).setEndTimeText(DateUtils.formatMillis(endTime, "HH:mm:ss"));
        View rootView3 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView3, "rootView");
        ((PlaybackVerticalProgressBar) rootView3.findViewById(R.id.vertical_tool_bar)).setAbsoluteStartTime(startTime);
        View rootView4 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView4, "rootView");
        ((PlaybackVerticalProgressBar) rootView4.findViewById(R.id.vertical_tool_bar)).setAbsoluteEndTime(endTime);
    }

    /**
     * Stops any loading animation before swapping the image, then restores the download selector
     * and enables the button for a new download.
     */
    public final void setDownloadNormal() {
        downloadState = "downNormal";
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_download = (ImageView) rootView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(iv_download, "rootView.iv_download");
        iv_download.setEnabled(true);
        View rootView2 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView2, "rootView");
        ImageView iv_download2 = (ImageView) rootView2.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(iv_download2, "rootView.iv_download");
        Drawable drawable = iv_download2.getDrawable();
        // Safe cast: any drawable that is not an AnimationDrawable becomes null, so stop() is
        // skipped.
        AnimationDrawable animationDrawable = (AnimationDrawable) (drawable instanceof AnimationDrawable ? drawable : null);
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        View rootView3 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView3, "rootView");
        ((ImageView) rootView3.findViewById(R.id.iv_download)).setImageResource(com.tellaza.pad.base.R.drawable.play_module_download_selector);
    }

    /**
     * Same sequence as setDownloadNormal, but the button ends disabled and shows the success
     * image.
     */
    public final void setDownloadSuccess() {
        downloadState = "downSuccess";
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_download = (ImageView) rootView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(iv_download, "rootView.iv_download");
        iv_download.setEnabled(false);
        View rootView2 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView2, "rootView");
        ImageView iv_download2 = (ImageView) rootView2.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(iv_download2, "rootView.iv_download");
        Drawable drawable = iv_download2.getDrawable();
        AnimationDrawable animationDrawable = (AnimationDrawable) (drawable instanceof AnimationDrawable ? drawable : null);
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        View rootView3 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView3, "rootView");
        ((ImageView) rootView3.findViewById(R.id.iv_download)).setImageResource(com.tellaza.pad.base.R.drawable.video_fullscreenbtn_download_success);
    }

    /**
     * The button is disabled and the state set before the drawable check. The image is swapped and
     * the animation started only when the current drawable is not already an AnimationDrawable, so
     * repeated calls do not restart a running animation.
     */
    public final void startDownloadAnimation() {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_download = (ImageView) rootView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(iv_download, "rootView.iv_download");
        iv_download.setEnabled(false);
        downloadState = "downLoading";
        View rootView2 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView2, "rootView");
        ImageView iv_download2 = (ImageView) rootView2.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(iv_download2, "rootView.iv_download");
        Drawable drawable = iv_download2.getDrawable();
        if ((drawable instanceof AnimationDrawable ? drawable : null) == null) {
            View rootView3 = getRootView();
            Intrinsics.checkNotNullExpressionValue(rootView3, "rootView");
            ((ImageView) rootView3.findViewById(R.id.iv_download)).setImageResource(com.tellaza.pad.base.R.drawable.play_module_down_loading_gif);
            View rootView4 = getRootView();
            Intrinsics.checkNotNullExpressionValue(rootView4, "rootView");
            ImageView iv_download3 = (ImageView) rootView4.findViewById(R.id.iv_download);
            Intrinsics.checkNotNullExpressionValue(iv_download3, "rootView.iv_download");
            // The drawable is read again because setImageResource replaced the one fetched above;
            // starting the old one would have no effect on screen.
            Drawable drawable2 = iv_download3.getDrawable();
            AnimationDrawable animationDrawable = (AnimationDrawable) (drawable2 instanceof AnimationDrawable ? drawable2 : null);
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    /**
     * Works like setDownloadNormal, except the button stays disabled and downloadState keeps its
     * previous value.
     */
    public final void resetDownload() {
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_download = (ImageView) rootView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(iv_download, "rootView.iv_download");
        iv_download.setEnabled(false);
        View rootView2 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView2, "rootView");
        ImageView iv_download2 = (ImageView) rootView2.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(iv_download2, "rootView.iv_download");
        Drawable drawable = iv_download2.getDrawable();
        AnimationDrawable animationDrawable = (AnimationDrawable) (drawable instanceof AnimationDrawable ? drawable : null);
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        View rootView3 = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView3, "rootView");
        ((ImageView) rootView3.findViewById(R.id.iv_download)).setImageResource(com.tellaza.pad.base.R.drawable.play_module_download_selector);
    }

    /**
     * Runs the parent's release first, then stops the download animation if one is attached, so it
     * does not keep stepping frames after release.
     */
    @Override
    public void release() {
        super.release();
        View rootView = getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView iv_download = (ImageView) rootView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(iv_download, "rootView.iv_download");
        Drawable drawable = iv_download.getDrawable();
        AnimationDrawable animationDrawable = (AnimationDrawable) (drawable instanceof AnimationDrawable ? drawable : null);
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * Read by each progress-bar callback at the moment of the event.
     */
    public final PlayMessagePlugin.ProgressSeekHelper getListener() {
        return this.listener;
    }

    /**
     * Declares no fields or methods; the second constructor only delegates to the first.
     */
    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
