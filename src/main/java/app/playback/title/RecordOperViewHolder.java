/*
 * Inflates the record playback operation bar and offers setters that enable, select or hide its
 * buttons, show a loading mark, and drive a vertical progress bar from a record's start and end
 * times. Every button click goes to the one View.OnClickListener given to the constructor. Drag
 * events from the progress bar go to the ProgressBarListenerImpl last passed to
 * setPlaybackListener. The download button moves between normal, loading and success states; each
 * state writes a string to downloadState, swaps the image, and starts or stops a frame animation
 * as needed. Views are found again by id on each call rather than kept in fields.
 */
package app.playback.title;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog2.DialogHost;
import app.fileutil.DateUtils;
import app.message.edit.CalendarMarker;

import com.tellaza.pad.entity.RecordInfo;
import com.tellaza.pad.playback.ui.PlaybackVerticalProgressBar;
import com.tellaza.pad.playback.ui.RecordProgressBar;
import com.callevex.module.R;
import com.callevex.module.fragment.playback.plugin.sub_plugin.PlayRecordVideoPlugin;

/**
 * Every setter looks its view up through getRootView, so the layout must already be inflated,
 * which the constructor does before any other call can run.
 */
public final class RecordOperViewHolder extends DialogHost {

    public static final Companion companion = new Companion();
    /**
     * Copied from the last non-null RecordInfo given to setRecordInfo; both stay at zero until
     * then, and a null record does not clear them.
     */
    public long startTime;
    public long endTime;
    public final View rootView;
    // Download button state: "downNormal", "downLoading" or "downSuccess".
    public String downloadState;
    /**
     * Display width in pixels, read once at construction, so it does not follow later changes to
     * the display.
     */
    public final int screenWidth;
    public final LayoutInflater inflater;
    /**
     * May be null; each progress-bar callback checks for null before forwarding, so drag events
     * that arrive before setPlaybackListener are dropped, though the seek-time label still shows
     * and hides.
     */
    public PlayRecordVideoPlugin.ProgressBarListenerImpl listener;

    @Override
    public View getRootView() {
        return this.rootView;
    }


    /**
     * The layout is inflated with attachToRoot false, so parent only supplies layout params and
     * the caller must add getRootView to a container itself. The speed button starts at level 1
     * and disabled, and the download state starts as normal.
     */
    public RecordOperViewHolder(View.OnClickListener plugin, LayoutInflater inflater, ViewGroup parent) {
        super();
        this.inflater = inflater;
        this.rootView = this.inflater.inflate(R.layout.iot_plugin_record_oper_viewholder, parent, false);
        Resources resources = this.inflater.getContext().getResources();
        this.screenWidth = resources.getDisplayMetrics().widthPixels;
        this.downloadState = "downNormal";
        this.setSpeedLevel(1);
        this.setSpeedEnabled(false);
        // All seven clickable controls share the one plugin listener, which can tell them apart
        // only by the clicked view's id.
        ImageView iv_playback = (ImageView) getRootView().findViewById(R.id.iv_playback);
        iv_playback.setOnClickListener(plugin);
        ImageView iv_speed = (ImageView) getRootView().findViewById(R.id.iv_speed);
        iv_speed.setOnClickListener(plugin);
        ImageView iv_pic = (ImageView) getRootView().findViewById(R.id.iv_pic);
        iv_pic.setOnClickListener(plugin);
        ImageView iv_record = (ImageView) getRootView().findViewById(R.id.iv_record);
        iv_record.setOnClickListener(plugin);
        ImageView iv_sound = (ImageView) getRootView().findViewById(R.id.iv_sound);
        iv_sound.setOnClickListener(plugin);
        ImageView iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        iv_download.setOnClickListener(plugin);
        TextView textView = (TextView) getRootView().findViewById(R.id.back_to_the_live);
        textView.setOnClickListener(plugin);

        // Forwards progress bar events to the plugin listener and shows the seek time while dragging.
        PlaybackVerticalProgressBar playVideoToolBar = (PlaybackVerticalProgressBar) getRootView()
                .findViewById(R.id.vertical_tool_bar);
        playVideoToolBar.setMProgressBarListener(new RecordProgressBar.ProgressBarListener() {
            @Override
            public void onEndTextChanged(CalendarMarker marker, String timeText) {
            }

            // The label is shown only when show is true; a false value leaves it as it was, so
            // hiding relies on onProgressChanged.
            @Override
            public void onStartTextChanged(CalendarMarker marker, String timeText, boolean show) {
                if (show) {
                    View root = getRootView();
                    LinearLayout seekTimeLayout = (LinearLayout) root.findViewById(R.id.ll_seek_time);
                    seekTimeLayout.setVisibility(View.VISIBLE);
                    View rootAgain = getRootView();
                    TextView seekCurrentTime = (TextView) rootAgain.findViewById(R.id.tv_seek_current_time);
                    seekCurrentTime.setText(timeText);
                }
            }

            @Override
            public void onProgressChanged(CalendarMarker marker, int progress) {
                // Taken together, touch-down maps to onSeekStart, time changes map to onSeeking,
                // and progress changes map to onSeekEnd with the new progress value.
                PlayRecordVideoPlugin.ProgressBarListenerImpl listener = getProgressListener();
                if (listener != null) {

                    listener.onSeekEnd(progress);

                }
                // Hides the seek time label after every progress change, whether or not a listener
                // is set.
                View root = RecordOperViewHolder.this.getRootView();
                LinearLayout seekTimeLayout = (LinearLayout) root.findViewById(R.id.ll_seek_time);
                seekTimeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStartTimeChanged(CalendarMarker marker, int time, boolean isEnd) {
                PlayRecordVideoPlugin.ProgressBarListenerImpl listener = getProgressListener();
                if (listener != null) {
                    listener.onSeeking(time);
                }
            }

            @Override
            public void onTouchDown(CalendarMarker marker) {
                PlayRecordVideoPlugin.ProgressBarListenerImpl listener = getProgressListener();
                if (listener != null) {
                    listener.onSeekStart();
                }

            }

            @Override
            public void onTouchUp(CalendarMarker marker) {
                // Touch-up only calls checkDragWhileRecording; it does not end the seek or hide
                // the seek-time label.
                PlayRecordVideoPlugin.ProgressBarListenerImpl listener = getProgressListener();
                if (listener != null) {
                    listener.checkDragWhileRecording();
                }
            }
        });

    }

    public final PlayRecordVideoPlugin.ProgressBarListenerImpl getProgressListener() {
        return listener;
    }

    /**
     * A disabled ImageView no longer passes clicks to the plugin listener, while setSelected only
     * changes which drawable state is shown; the other enable and select setters below work the
     * same way.
     */
    public final void setPlaybackEnabled(boolean enabled) {
        ImageView iv_playback = (ImageView) getRootView().findViewById(R.id.iv_playback);
        iv_playback.setEnabled(enabled);
    }

    public final void setSpeedEnabled(boolean enabled) {
        ImageView iv_speed = (ImageView) getRootView().findViewById(R.id.iv_speed);
        iv_speed.setEnabled(enabled);
    }

    /**
     * Changes the level of the speed icon's drawable without touching its enabled state; the
     * constructor sets level 1.
     */
    public final void setSpeedLevel(int level) {
        ImageView iv_speed = (ImageView) getRootView().findViewById(R.id.iv_speed);
        iv_speed.setImageLevel(level);
    }

    /**
     * GONE removes the view from layout, so neighbouring buttons shift into its space; the other
     * visibility setters here behave the same way.
     */
    public final void setSpeedVisible(boolean visible) {
        ImageView iv_speed = (ImageView) getRootView().findViewById(R.id.iv_speed);
        iv_speed.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setPicEnabled(boolean enabled) {
        ImageView iv_pic = (ImageView) getRootView().findViewById(R.id.iv_pic);
        iv_pic.setEnabled(enabled);
    }

    public final void setPlaybackSelected(boolean select) {
        ImageView iv_playback = (ImageView) getRootView().findViewById(R.id.iv_playback);
        iv_playback.setSelected(select);
    }

    public final void setRecordEnabled(boolean enabled) {
        ImageView iv_record = (ImageView) getRootView().findViewById(R.id.iv_record);
        iv_record.setEnabled(enabled);
    }

    public final void setRecordSelected(boolean selected) {
        ImageView iv_record = (ImageView) getRootView().findViewById(R.id.iv_record);
        iv_record.setSelected(selected);
    }

    public final void setSoundEnabled(boolean enabled) {
        ImageView iv_sound = (ImageView) getRootView().findViewById(R.id.iv_sound);
        iv_sound.setEnabled(enabled);
    }

    public final void setSoundSelected(boolean selected) {
        ImageView iv_sound = (ImageView) getRootView().findViewById(R.id.iv_sound);
        iv_sound.setSelected(selected);
    }

    public final void setDownloadVisible(boolean visible) {
        ImageView iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        iv_download.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setToolBarVisible(boolean visible) {
        PlaybackVerticalProgressBar vertical_tool_bar = (PlaybackVerticalProgressBar) getRootView().findViewById(R.id.vertical_tool_bar);
        vertical_tool_bar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setPlaybackListener(PlayRecordVideoPlugin.ProgressBarListenerImpl listener) {
        this.listener = listener;
    }

    /**
     * Hides the whole bar with GONE, so it takes no space while hidden.
     */
    public final void setVisible(boolean visible) {
        View view;
        if (visible) {
            view = this.getRootView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

        } else {
            view = this.getRootView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void release() {
        // The base release runs first, then any running download animation is stopped. When the
        // drawable is not an AnimationDrawable, the cast yields null and nothing is stopped.
        super.release();

        ImageView iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        Drawable drawable = iv_download.getDrawable();
        AnimationDrawable animation = (AnimationDrawable) (drawable instanceof AnimationDrawable ? drawable : null);
        if (animation != null) {
            animation.stop();
        }

    }

    /**
     * Unlike showDownloadNormal, this leaves the button disabled and does not touch downloadState,
     * so the string can still read downLoading or downSuccess while the normal icon shows.
     */
    public final void resetDownload() {
        ImageView iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        iv_download.setEnabled(false);

        iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        Drawable drawable;
        AnimationDrawable animation = (AnimationDrawable) ((drawable = iv_download.getDrawable()) instanceof AnimationDrawable ? drawable : null);
        if (animation != null) {
            animation.stop();
        }

        iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        iv_download.setImageResource(com.tellaza.pad.base.R.drawable.play_module_download_selector);
    }

    public final void showDownloading() {
        ImageView iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        iv_download.setEnabled(false);

        // The state is recorded before the image check, so a repeated call still leaves
        // downloadState as downLoading.
        this.downloadState = "downLoading";
        iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        Drawable drawable = iv_download.getDrawable();
        AnimationDrawable animation = (AnimationDrawable) (drawable instanceof AnimationDrawable ? drawable : null);
        // Only switch to the loading animation if it is not already showing.
        if (animation == null) {

            // setImageResource makes a new drawable, so it is read back from the view to find the
            // AnimationDrawable to start. If the call is made twice in a row, the second call
            // finds an AnimationDrawable already set and leaves it running untouched.
            iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
            iv_download.setImageResource(com.tellaza.pad.base.R.drawable.play_module_down_loading_gif);

            iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
            drawable = iv_download.getDrawable();
            animation = (AnimationDrawable) (drawable instanceof AnimationDrawable ? drawable : null);
            if (animation != null) {
                animation.start();
            }
        }

    }

    /**
     * Stops any animation before swapping the image; the button stays disabled in the success
     * state.
     */
    public final void showDownloadSuccess() {
        ImageView iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        iv_download.setEnabled(false);

        this.downloadState = "downSuccess";
        iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        Drawable drawable = iv_download.getDrawable();
        AnimationDrawable animation = (AnimationDrawable) ((drawable instanceof AnimationDrawable) ? drawable : null);
        if (animation != null) {
            animation.stop();
        }

        iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        iv_download.setImageResource(com.tellaza.pad.base.R.drawable.video_fullscreenbtn_download_success);
    }


    /**
     * Of the download methods, this is the only one that enables the button again.
     */
    public final void showDownloadNormal() {
        ImageView iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        iv_download.setEnabled(true);

        this.downloadState = "downNormal";
        iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        Drawable drawable = iv_download.getDrawable();
        AnimationDrawable animation = (AnimationDrawable) ((drawable instanceof AnimationDrawable) ? drawable : null);
        if (animation != null) {
            animation.stop();
        }

        iv_download = (ImageView) getRootView().findViewById(R.id.iv_download);
        iv_download.setImageResource(com.tellaza.pad.base.R.drawable.play_module_download_selector);
    }

    public final void setRecordInfo(RecordInfo recordInfo) {
        // The instanceof test also fails for null, so a null record takes the else branch, which
        // resets the bar's time labels.
        RecordInfo checkedInfo = recordInfo instanceof RecordInfo ? recordInfo : null;
        if (checkedInfo != null) {
            RecordInfo info = checkedInfo;
            this.startTime = info.getStartTime();
            this.endTime = info.getEndTime();
            TextView tv_seek_total_time = (TextView) getRootView().findViewById(R.id.tv_seek_total_time);
            StringBuilder sb = new StringBuilder();
            // The total label shows the record's end time as a clock time after a slash, in the
            // form "/HH:mm:ss", not a duration.
            String formatMillis = DateUtils.formatMillis(info.getEndTime(), "HH:mm:ss");
            tv_seek_total_time.setText(sb.append("/" + formatMillis).toString());

            PlaybackVerticalProgressBar vertical_tool_bar = (PlaybackVerticalProgressBar) getRootView().findViewById(R.id.vertical_tool_bar);
            vertical_tool_bar.setEndTimeText(DateUtils.formatMillis(info.getEndTime(), "HH:mm:ss"));

            vertical_tool_bar = (PlaybackVerticalProgressBar) getRootView().findViewById(R.id.vertical_tool_bar);
            // The absolute start and end times set the bar's range, which updateProgress then
            // measures against in seconds.
            vertical_tool_bar.setAbsoluteStartTime(info.getStartTime());

            vertical_tool_bar = (PlaybackVerticalProgressBar) getRootView().findViewById(R.id.vertical_tool_bar);
            vertical_tool_bar.setAbsoluteEndTime(info.getEndTime());
        } else {
            ((PlaybackVerticalProgressBar) getRootView().findViewById(R.id.vertical_tool_bar)).resetTimeLabels();
        }

    }

    // timeStamp is in seconds; the record start time is in milliseconds.
    public final void updateProgress(long timeStamp, RecordInfo recordInfo) {
        // Progress is the offset from the record start in whole seconds, truncated by integer
        // division. For example, timeStamp 1000 and start 995000 ms give (1000000 - 995000) / 1000
        // = 5. A timestamp before the start gives a negative value. recordInfo must not be null,
        // since getStartTime is called on it.
        PlaybackVerticalProgressBar vertical_tool_bar = (PlaybackVerticalProgressBar) getRootView().findViewById(R.id.vertical_tool_bar);
        String formatMillis = DateUtils.formatMillis(timeStamp * 1000L, "HH:mm:ss");
        vertical_tool_bar.setCurrentTimeText(formatMillis);

        vertical_tool_bar = (PlaybackVerticalProgressBar) getRootView().findViewById(R.id.vertical_tool_bar);
        int seekTime = (int) (((timeStamp * 1000L) - recordInfo.getStartTime()) / 1000);
        vertical_tool_bar.setProgress(seekTime);
    }

    /** The record is being opened: the loading mark shows in the bar. */
    public final void setLoadingVisible(boolean visible) {
        // setBuffering uses the same pb_oper_loading view, so either caller can hide a mark that
        // the other one showed.
        getRootView().findViewById(R.id.pb_oper_loading).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The stream waits for data: the loading mark shows while it does. */
    public final void setBuffering(boolean buffering) {
        setLoadingVisible(buffering);
    }

    /**
     * Returned so callers can change the back-to-live label directly; its clicks already go to the
     * plugin listener.
     */
    public final TextView getBackToLiveText() {
        TextView back_to_the_live = (TextView) getRootView().findViewById(R.id.back_to_the_live);
        return (TextView) back_to_the_live;
    }

    /**
     * Has no members; the static companion instance holds no state.
     */
    public static final class Companion {
        public Companion() {
        }
    }

}
