/*
 * Inflates the playback control bar and provides setters that change the selected, enabled and
 * visible states of its buttons. It also drives a download button that switches between normal,
 * loading and success looks. Every button click goes to the one listener passed to the
 * constructor. Drag events from the vertical progress bar are forwarded to an optional
 * PlayRecordVideoPlugin.ProgressBarListener given later through setListener. Each method looks its
 * views up again from rootView. setRecordInfo gives the bar its time range, and updateProgress
 * moves the bar inside that range using the record's start time.
 */
package com.callevex.ui.playback.plugin.holder;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fileutil.DateUtils;
import app.dialog2.DialogHost;
import app.message.edit.CalendarMarker;

import com.easy.play.R;
import com.easy.play.fragment.playback.plugin.PlayRecordVideoPlugin;
import com.tellaza.pad.entity.RecordInfo;
import com.tellaza.pad.playback.ui.PlaybackVerticalProgressBar;
import com.tellaza.pad.playback.ui.RecordProgressBar;

public final class RecordOperViewHolder extends DialogHost {
    public static final Companion Companion = new Companion();
    public final View rootView;
    /**
     * Null until setListener is called. Each forwarding callback checks for null and drops the
     * event when no listener is set.
     */
    public PlayRecordVideoPlugin.ProgressBarListener listener2;
    public final LayoutInflater inflater;
    /**
     * Holds "downNormal", "downLoading" or "downSuccess". Only setDownloadNormal,
     * setDownloadingState and setDownloadSuccess write it; resetDownload leaves it unchanged.
     */
    public String downloadState;

    @Override
    public View getRootView() {
        return this.rootView;
    }

    public RecordOperViewHolder(View.OnClickListener onClickListener, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.inflater = layoutInflater;
        // Must be assigned before setSpeedLevel and setSpeedEnabled below, because both call
        // getRootView. With attachToRoot false, viewGroup only supplies layout params and the view
        // is not added to it here.
        this.rootView = layoutInflater.inflate(R.layout.easy_iot_plugin_record_oper_viewholder, viewGroup, false);
        this.downloadState = "downNormal";
        // The speed button starts at image level 1 and stays disabled until a caller enables it.
        setSpeedLevel(1);
        setSpeedEnabled(false);
        View rootView = getRootView();
        ((ImageView) rootView.findViewById(R.id.iv_playback)).setOnClickListener(onClickListener);
        View rootView2 = getRootView();
        ((ImageView) rootView2.findViewById(R.id.iv_speed)).setOnClickListener(onClickListener);
        View rootView3 = getRootView();
        ((ImageView) rootView3.findViewById(R.id.iv_pic)).setOnClickListener(onClickListener);
        View rootView4 = getRootView();
        ((ImageView) rootView4.findViewById(R.id.iv_record)).setOnClickListener(onClickListener);
        View rootView5 = getRootView();
        ((ImageView) rootView5.findViewById(R.id.iv_sound)).setOnClickListener(onClickListener);
        View rootView6 = getRootView();
        ((ImageView) rootView6.findViewById(R.id.iv_download)).setOnClickListener(onClickListener);
        View rootView7 = getRootView();
        ((TextView) rootView7.findViewById(R.id.back_to_the_live)).setOnClickListener(onClickListener);
        View rootView8 = getRootView();
        ((PlaybackVerticalProgressBar) rootView8.findViewById(R.id.vertical_tool_bar)).setMProgressBarListener(new RecordProgressBar.ProgressBarListener() {

            // Time updates from the bar are ignored; the current-time label is set through
            // updateProgress.
            @Override
            public void onTimeUpdate(CalendarMarker calendarMarker, String str) {
            }

            @Override
            public void onSeekTimeChanged(CalendarMarker calendarMarker, String str, boolean z) {
                // The seek overlay appears with the time text only when z is true. Calls with
                // false leave the overlay as it is.
                if (z) {
                    View rootView = RecordOperViewHolder.this.getRootView();
                    LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_seek_time);
                    linearLayout.setVisibility(View.VISIBLE);
                    View rootView2 = RecordOperViewHolder.this.getRootView();
                    TextView textView = (TextView) rootView2.findViewById(R.id.tv_seek_current_time);
                    textView.setText(str);
                }
            }

            @Override
            public void onSeekEnd(CalendarMarker calendarMarker, int i2) {
                // The seek position is reported before the overlay is hidden. With no listener
                // set, the overlay is still hidden.
                PlayRecordVideoPlugin.ProgressBarListener listener = RecordOperViewHolder.this.getListener();
                if (listener != null) {
                    listener.onProgressSeek(i2);
                }
                View rootView = RecordOperViewHolder.this.getRootView();
                LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_seek_time);
                linearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(CalendarMarker calendarMarker, int i2, boolean z) {
                // Only the int progress is forwarded; the marker and the boolean flag are dropped.
                PlayRecordVideoPlugin.ProgressBarListener listener = RecordOperViewHolder.this.getListener();
                if (listener != null) {
                    listener.onProgressChanged(i2);
                }
            }

            @Override
            public void onDragForbidden(CalendarMarker calendarMarker) {
                PlayRecordVideoPlugin.ProgressBarListener listener = RecordOperViewHolder.this.getListener();
                if (listener != null) {
                    listener.onDragForbidden();
                }
            }

            @Override
            public void onProgressStop(CalendarMarker calendarMarker) {
                PlayRecordVideoPlugin.ProgressBarListener listener = RecordOperViewHolder.this.getListener();
                if (listener != null) {
                    listener.onProgressStop();
                }
            }
        });
    }

    public final PlayRecordVideoPlugin.ProgressBarListener getListener() {
        return this.listener2;
    }

    public final void setListener(PlayRecordVideoPlugin.ProgressBarListener progressBarListener) {
        this.listener2 = progressBarListener;
    }

    public final void setVisible(boolean z) {
        if (z) {
            View rootView = getRootView();
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        View rootView2 = getRootView();
        if (rootView2 != null) {
            rootView2.setVisibility(View.GONE);
        }
    }

    public final void setPlaybackSelected(boolean z) {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_playback);
        imageView.setSelected(z);
    }

    public final void setPlaybackEnabled(boolean z) {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_playback);
        imageView.setEnabled(z);
    }

    /**
     * Sets the drawable level, which picks an entry when the image is a level-aware drawable such
     * as a level-list.
     */
    public final void setSpeedLevel(int i2) {
        View rootView = getRootView();
        ((ImageView) rootView.findViewById(R.id.iv_speed)).setImageLevel(i2);
    }

    public final void setSpeedEnabled(boolean z) {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_speed);
        imageView.setEnabled(z);
    }

    public final void setSpeedVisible(boolean z) {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_speed);
        imageView.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    public final void setRecordSelected(boolean z) {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_record);
        imageView.setSelected(z);
    }

    public final void setRecordEnabled(boolean z) {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_record);
        imageView.setEnabled(z);
    }

    public final void setPicEnabled(boolean z) {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_pic);
        imageView.setEnabled(z);
    }

    public final void setSoundSelected(boolean z) {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_sound);
        imageView.setSelected(z);
    }

    public final void setSoundEnabled(boolean z) {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_sound);
        imageView.setEnabled(z);
    }

    public final void setDownloadVisible(boolean z) {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_download);
        imageView.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    // Time is given in seconds; the progress bar works in seconds relative to the record start.
    public final void updateProgress(long j2, RecordInfo recordInfo) {
        // Multiplying the seconds by 1000 gives the millisecond value that DateUtils formats for
        // the current-time label.
        View rootView = getRootView();
        ((PlaybackVerticalProgressBar) rootView.findViewById(R.id.vertical_tool_bar)).setCurrentTimeText(DateUtils.formatMillis(j2 * ((long) 1000), "HH:mm:ss"));
        // Example: with a start time of 3,600,000 ms and j2 = 3,725 s, the label uses 3,725,000 ms
        // and progress is (3,725,000 - 3,600,000) / 1000 = 125. The math is done in long before
        // the int cast. A time before the start gives a negative progress, and a null recordInfo
        // throws.
        View rootView2 = getRootView();
        ((PlaybackVerticalProgressBar) rootView2.findViewById(R.id.vertical_tool_bar)).setProgress((int) (((j2 * ((long) 1000)) - recordInfo.getStartTime()) / 1000));
    }

    @Override
    public void release() {
        // The parent release runs first, then any running download animation is stopped. A null
        // drawable fails the instanceof check and is skipped.
        super.release();
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_download);
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof AnimationDrawable)) {
            drawable = null;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    public final void resetDownload() {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_download);
        // Disables the button and restores the static selector without changing downloadState.
        imageView.setEnabled(false);
        View rootView2 = getRootView();
        ImageView imageView2 = (ImageView) rootView2.findViewById(R.id.iv_download);
        Drawable drawable = imageView2.getDrawable();
        if (!(drawable instanceof AnimationDrawable)) {
            drawable = null;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        View rootView3 = getRootView();
        ((ImageView) rootView3.findViewById(R.id.iv_download)).setImageResource(com.tellaza.pad.base.R.drawable.play_module_download_selector);
    }

    public final void setDownloadingState() {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_download);
        // A disabled button gets no clicks until setDownloadNormal enables it again.
        imageView.setEnabled(false);
        this.downloadState = "downLoading";
        View rootView2 = getRootView();
        ImageView imageView2 = (ImageView) rootView2.findViewById(R.id.iv_download);
        Drawable drawable = imageView2.getDrawable();
        if (!(drawable instanceof AnimationDrawable)) {
            drawable = null;
        }
        // Only switch to the animated drawable if it is not already running
        if (((AnimationDrawable) drawable) == null) {
            View rootView3 = getRootView();
            ((ImageView) rootView3.findViewById(R.id.iv_download)).setImageResource(com.tellaza.pad.base.R.drawable.play_module_down_loading_gif);
            View rootView4 = getRootView();
            ImageView imageView3 = (ImageView) rootView4.findViewById(R.id.iv_download);
            Drawable drawable2 = imageView3.getDrawable();
            if (!(drawable2 instanceof AnimationDrawable)) {
                drawable2 = null;
            }
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable2;
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    public final void setDownloadNormal() {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_download);
        // Within this class, this is the only place that enables the download button.
        imageView.setEnabled(true);
        this.downloadState = "downNormal";
        View rootView2 = getRootView();
        ImageView imageView2 = (ImageView) rootView2.findViewById(R.id.iv_download);
        Drawable drawable = imageView2.getDrawable();
        if (!(drawable instanceof AnimationDrawable)) {
            drawable = null;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        View rootView3 = getRootView();
        ((ImageView) rootView3.findViewById(R.id.iv_download)).setImageResource(com.tellaza.pad.base.R.drawable.play_module_download_selector);
    }

    public final void setDownloadSuccess() {
        View rootView = getRootView();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_download);
        // After a success the button stays disabled, and the animation is stopped before the
        // success icon replaces it.
        imageView.setEnabled(false);
        this.downloadState = "downSuccess";
        View rootView2 = getRootView();
        ImageView imageView2 = (ImageView) rootView2.findViewById(R.id.iv_download);
        Drawable drawable = imageView2.getDrawable();
        if (!(drawable instanceof AnimationDrawable)) {
            drawable = null;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        View rootView3 = getRootView();
        ((ImageView) rootView3.findViewById(R.id.iv_download)).setImageResource(com.tellaza.pad.base.R.drawable.video_fullscreenbtn_download_success);
    }

    public final void setRecordInfo(RecordInfo recordInfo) {
        RecordInfo recordInfo2 = recordInfo;
        // The check tests the argument itself, so the branch runs exactly when recordInfo is
        // non-null.
        if (!(recordInfo2 != null)) {
            recordInfo2 = null;
        }
        if (recordInfo2 != null) {
            View rootView = getRootView();
            TextView textView = (TextView) rootView.findViewById(R.id.tv_seek_total_time);
            // The total-time label gets a leading slash; an end time that formats as 01:30:00
            // shows "/01:30:00".
            textView.setText("/" + DateUtils.formatMillis(recordInfo.getEndTime(), "HH:mm:ss"));
            View rootView2 = getRootView();
            ((PlaybackVerticalProgressBar) rootView2.findViewById(R.id.vertical_tool_bar)).setEndTimeText(DateUtils.formatMillis(recordInfo.getEndTime(), "HH:mm:ss"));
            // The absolute start and end, in milliseconds, bound the bar. This is the same start
            // time that updateProgress subtracts.
            View rootView3 = getRootView();
            ((PlaybackVerticalProgressBar) rootView3.findViewById(R.id.vertical_tool_bar)).setAbsoluteStartTime(recordInfo.getStartTime());
            View rootView4 = getRootView();
            ((PlaybackVerticalProgressBar) rootView4.findViewById(R.id.vertical_tool_bar)).setAbsoluteEndTime(recordInfo.getEndTime());
            return;
        }
        // A null record clears the bar's time labels but leaves the seek total-time text
        // unchanged.
        View rootView5 = getRootView();
        ((PlaybackVerticalProgressBar) rootView5.findViewById(R.id.vertical_tool_bar)).resetTimeLabels();
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
