/*
 * Drives the playback control bar. It inflates the bar's layout, sends taps on the seven control
 * views to one click listener, and passes drag events from the vertical progress bar to a
 * replaceable progress callback while showing a seek-time overlay. Setters switch each button's
 * enabled, selected or visible state. A string download state, moved among three values by the
 * showDownload methods, decides whether setControlsEnabled may turn the download button back on.
 * release and the download methods stop any loading animation on the download icon.
 */
package app.playback.title;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog2.DialogHost;
import app.fileutil.DateUtils;
import app.fileutil.Logger;
import app.message.edit.CalendarMarker;

import com.tellaza.pad.playback.ui.PlaybackVerticalProgressBar;
import com.tellaza.pad.playback.ui.RecordProgressBar;
import com.callevex.module.R;
import com.callevex.module.fragment.playback.plugin.sub_plugin.PlayMessagePlugin;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackOperViewHolder extends DialogHost {
   /**
    * Shared Companion instance; Companion has only its two constructors, and the one taking a
    * marker simply calls the no-argument one.
    */
   public static final Companion Companion2 = new Companion(null);
   public final LayoutInflater inflater;
   public final View rootView;
   /**
    * Display width in pixels, read once from the inflater's context at construction; as a final
    * int it keeps that value afterwards.
    */
   public final int screenWidth;
    /**
     * Holds "downNormal", "downLoading" or "downSuccess". Only "downNormal" lets
     * setControlsEnabled(true) enable the download button, so a running or finished download keeps
     * the button disabled when the controls are re-enabled.
     */
    public String downloadState;
    /**
     * May be null; the progress-bar listener checks it on each event and drops the event when it
     * is null, while the seek-time overlay is still shown and hidden.
     */
    public PlayMessagePlugin.ProgressBarListener callback;
    /**
     * Range last passed to setSeekRange, stored as given.
     */
    public long absoluteStartTime;
    public long absoluteEndTime;
    
    // 内部类
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Returns the view inflated in the constructor; every lookup in this class goes through it.
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * rootView has to be assigned before setSpeedLevel, setSpeedEnabled and the listener wiring,
     * because each of them finds views through getRootView and would get null earlier. The
     * container is not null-checked; with attachToRoot false it only supplies layout parameters,
     * so the caller adds rootView to a parent.
     */
    public PlaybackOperViewHolder(View.OnClickListener onClickListener, LayoutInflater inflater, ViewGroup container) {
        super();
        Intrinsics.checkNotNullParameter(onClickListener, "plugin");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.inflater = inflater;
        this.rootView = inflater.inflate(R.layout.iot_plugin_message_oper_viewholder,
                container, false);
        Context context = inflater.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "inflater.context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "inflater.context.resources");
        this.screenWidth = resources.getDisplayMetrics().widthPixels;
        this.downloadState = "downNormal";
        // The speed icon starts at image level 1 and disabled.
        this.setSpeedLevel(1);
        this.setSpeedEnabled(false);
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ((ImageView)imageView.findViewById(R.id.iv_playback)).setOnClickListener(onClickListener);
        imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ((ImageView)imageView.findViewById(R.id.iv_speed)).setOnClickListener(onClickListener);
        imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ((ImageView)imageView.findViewById(R.id.iv_pic)).setOnClickListener(onClickListener);
        imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ((ImageView)imageView.findViewById(R.id.iv_record)).setOnClickListener(onClickListener);
        imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ((ImageView)imageView.findViewById(R.id.iv_sound)).setOnClickListener(onClickListener);
        imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        // The download button is wired to the listener but starts disabled, even though
        // downloadState starts as "downNormal"; showDownloadNormal or setControlsEnabled(true)
        // makes it tappable.
        ImageView downloadView = (ImageView)imageView.findViewById(R.id.iv_download);
        downloadView.setOnClickListener(onClickListener);
        Intrinsics.checkNotNullExpressionValue(downloadView, "rootView.iv_download");
        downloadView.setEnabled(false);
        imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ((TextView)imageView.findViewById(R.id.back_to_the_live)).setOnClickListener(onClickListener);
        // The bar's events are translated for the callback: touch down and up become
        // onStartTracking and onStopTracking, a start-time change becomes onProgressChanged, and a
        // progress change becomes onSeekTo. getCallback is read on every event, so setCallback may
        // be called after construction.
        imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ((PlaybackVerticalProgressBar)imageView.findViewById(R.id.vertical_tool_bar)).setMProgressBarListener(
                new RecordProgressBar.ProgressBarListener() {
            @Override
            public void onStartTextChanged(CalendarMarker calendar, String text, boolean isDragging) {
                // The overlay is shown and filled with the bar's text only during a drag; text
                // changes without a drag are ignored here, and onProgressChanged hides the overlay
                // again.
                if (isDragging) {
                    LinearLayout seekLayout = (LinearLayout)getRootView().findViewById(R.id.ll_seek_time);
                    Intrinsics.checkNotNullExpressionValue(seekLayout, "rootView.ll_seek_time");
                    seekLayout.setVisibility(View.VISIBLE);
                    TextView textView = (TextView)getRootView().findViewById(R.id.tv_seek_current_time);
                    Intrinsics.checkNotNullExpressionValue(textView, "rootView.tv_seek_current_time");
                    textView.setText((CharSequence)text);
                }

            }

            @Override
            public void onEndTextChanged(CalendarMarker calendar, String text) {
            }

            // Forwarded whether or not the user is dragging; isDragging is not passed on.
            @Override
            public void onStartTimeChanged(CalendarMarker calendar, int currentTimeSeconds, boolean isDragging) {
                PlayMessagePlugin.ProgressBarListener listener = getCallback();
                if (listener != null) {
                    listener.onProgressChanged(currentTimeSeconds);
                }

            }

            // The seek is requested first and the overlay hidden afterwards, so the overlay is
            // hidden even when no callback is set.
            @Override
            public void onProgressChanged(CalendarMarker calendar, int currentTimeSeconds) {
                PlayMessagePlugin.ProgressBarListener listener = getCallback();
                if (listener != null) {
                    listener.onSeekTo(currentTimeSeconds);
                }

                LinearLayout seekLayout = (LinearLayout)getRootView().findViewById(R.id.ll_seek_time);
                Intrinsics.checkNotNullExpressionValue(seekLayout, "rootView.ll_seek_time");
                seekLayout.setVisibility(View.GONE);
            }

            @Override
            public void onTouchDown(CalendarMarker calendar) {
                PlayMessagePlugin.ProgressBarListener listener = getCallback();
                if (listener != null) {
                    listener.onStartTracking();
                }

            }

            @Override
            public void onTouchUp(CalendarMarker calendar) {
                PlayMessagePlugin.ProgressBarListener listener = getCallback();
                if (listener != null) {
                    listener.onStopTracking();
                }

            }
        });
    }

    public final void setPlaybackEnabled(boolean isEnabled) {
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ImageView view = (ImageView)imageView.findViewById(R.id.iv_playback);
        Intrinsics.checkNotNullExpressionValue(view, "rootView.iv_playback");
        view.setEnabled(isEnabled);
    }

    /**
     * Hands the level to the speed icon's current drawable through ImageView.setImageLevel; the
     * constructor starts it at 1.
     */
    public final void setSpeedLevel(int speedLevel) {
        ImageView imageView = (ImageView)this.getRootView().findViewById(R.id.iv_speed);
        imageView.setImageLevel(speedLevel);
    }

    public final void setSpeedEnabled(boolean isEnabled) {
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ImageView view = (ImageView)imageView.findViewById(R.id.iv_speed);
        Intrinsics.checkNotNullExpressionValue(view, "rootView.iv_speed");
        view.setEnabled(isEnabled);
    }

    /**
     * Passing null detaches the callback; the bar listener checks for null on every event.
     */
    public final void setCallback(PlayMessagePlugin.ProgressBarListener callback) {
        this.callback = callback;
    }

    public final void setRecordEnabled(boolean isEnabled) {
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ImageView view = (ImageView)imageView.findViewById(R.id.iv_record);
        Intrinsics.checkNotNullExpressionValue(view, "rootView.iv_record");
        view.setEnabled(isEnabled);
    }

    /**
     * Selection is separate from enabled state; setControlsEnabled changes enabled only, so a
     * selected record button stays selected when disabled.
     */
    public final void setRecordSelected(boolean isSelected) {
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ImageView view = (ImageView)imageView.findViewById(R.id.iv_record);
        Intrinsics.checkNotNullExpressionValue(view, "rootView.iv_record");
        view.setSelected(isSelected);
    }

    public final void setRecordState(boolean isRecording) {
        Logger.log("PlaybackOperViewHolder", "setRecordState");
        ImageView imageView = (ImageView)this.getRootView().findViewById(R.id.iv_speed);
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView.iv_speed");
        imageView.setEnabled(isRecording);
    }

    public final void setSoundSelected(boolean isSelected) {
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ImageView view = (ImageView)imageView.findViewById(R.id.iv_sound);
        Intrinsics.checkNotNullExpressionValue(view, "rootView.iv_sound");
        view.setSelected(isSelected);
    }

    public final void setSoundEnabled(boolean isEnabled) {
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ImageView view = (ImageView)imageView.findViewById(R.id.iv_sound);
        Intrinsics.checkNotNullExpressionValue(view, "rootView.iv_sound");
        view.setEnabled(isEnabled);
    }

    /**
     * Toggles speed, sound, record, picture and download together, but not the playback button or
     * the back-to-live text. Download is enabled only when isEnabled is true and downloadState is
     * "downNormal": after showDownloading or showDownloadSuccess, setControlsEnabled(true) still
     * leaves it disabled.
     */
    public final void setControlsEnabled(boolean isEnabled) {
        View view = this.getRootView();
        ImageView imageView = (ImageView)view.findViewById(R.id.iv_speed);
        Intrinsics.checkNotNullExpressionValue(imageView, "iv_speed");
        imageView.setEnabled(isEnabled);
        imageView = (ImageView)view.findViewById(R.id.iv_sound);
        Intrinsics.checkNotNullExpressionValue(imageView, "iv_sound");
        imageView.setEnabled(isEnabled);
        imageView = (ImageView)view.findViewById(R.id.iv_record);
        Intrinsics.checkNotNullExpressionValue(imageView, "iv_record");
        imageView.setEnabled(isEnabled);
        imageView = (ImageView)view.findViewById(R.id.iv_pic);
        Intrinsics.checkNotNullExpressionValue(imageView, "iv_pic");
        imageView.setEnabled(isEnabled);

        // Reuses the same ImageView variable for the fifth control, so this lookup must stay on
        // view, the root fetched once above.
        imageView = (ImageView)view.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(imageView, "iv_download");
        imageView.setEnabled(isEnabled && "downNormal".equals(this.downloadState));
    }

    /**
     * GONE rather than INVISIBLE, so the neighbouring buttons take up the speed icon's space while
     * it is hidden.
     */
    public final void setSpeedVisible(boolean isVisible) {
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ImageView view = (ImageView)imageView.findViewById(R.id.iv_speed);
        Intrinsics.checkNotNullExpressionValue(view, "rootView.iv_speed");
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        view.setVisibility(visibility);
    }

    /**
     * The first argument is multiplied by 1000 before use, so it is read as seconds while the
     * second is in milliseconds. Example: current 3,660 and start 3,600,000 format 3,660,000 ms as
     * HH:mm:ss for the time label and give progress (3,660,000 − 3,600,000) / 1000 = 60.
     */
    public final void updateSeekProgress(long currentTimeMillis, long absoluteStartTimeMillis) {
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        PlaybackVerticalProgressBar bar = (PlaybackVerticalProgressBar)imageView.findViewById(R.id.vertical_tool_bar);
        String formattedTime = DateUtils.formatMillis(1000L * currentTimeMillis, "HH:mm:ss");
        bar.setCurrentTimeText(formattedTime);
        imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        bar = (PlaybackVerticalProgressBar)imageView.findViewById(R.id.vertical_tool_bar);
        int progress = (int)((1000L * currentTimeMillis - absoluteStartTimeMillis) / 1000L);
        bar.setProgress(progress);
    }

    /**
     * super.release runs first; then any AnimationDrawable still running on the download icon, as
     * left by showDownloading, is stopped.
     */
    @Override
    public void release() {
        super.release();
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ImageView view = (ImageView)imageView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(view, "rootView.iv_download");
        AnimationDrawable anim = (!(view.getDrawable() instanceof AnimationDrawable))
            ? null : (AnimationDrawable)view.getDrawable();
        if (anim != null) {
            anim.stop();
        }

    }

    /**
     * Disables the button, stops any animation and restores the download selector, but leaves
     * downloadState as it was; if that is still "downNormal", a later setControlsEnabled(true)
     * enables the button again.
     */
    public final void resetDownloadIcon() {
        View rootView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView downloadView = (ImageView)rootView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(downloadView, "rootView.iv_download");
        downloadView.setEnabled(false);
        rootView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        downloadView = (ImageView)rootView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(downloadView, "rootView.iv_download");
        AnimationDrawable anim = (!(downloadView.getDrawable() instanceof AnimationDrawable)) ? null : (AnimationDrawable)downloadView.getDrawable();
        if (anim != null) {
            anim.stop();
        }

        rootView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ((ImageView)rootView.findViewById(R.id.iv_download)).setImageResource(com.tellaza.pad.base.R.drawable.play_module_download_selector);
    }

    /**
     * Stores "downLoading" and disables the button. The loading drawable is set and started only
     * when the icon is not already an AnimationDrawable, so a repeated call leaves a running
     * animation alone instead of restarting it.
     */
    public final void showDownloading() {
        View rootView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView downloadView = (ImageView)rootView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(downloadView, "rootView.iv_download");
        downloadView.setEnabled(false);
        this.downloadState = "downLoading";
        rootView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        downloadView = (ImageView)rootView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(downloadView, "rootView.iv_download");
        AnimationDrawable currentAnim = (!(downloadView.getDrawable() instanceof AnimationDrawable)) ?
                null : (AnimationDrawable)downloadView.getDrawable();
        if (currentAnim == null) {
            rootView = this.getRootView();
            Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
            ((ImageView) rootView.findViewById(R.id.iv_download)).
                    setImageResource(com.tellaza.pad.base.R.drawable.play_module_down_loading_gif);
            // setImageResource replaces the drawable, so it is fetched again before starting; if
            // the resource does not yield an AnimationDrawable, nothing is started.
            rootView = this.getRootView();
            Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
            ImageView loadingView = (ImageView)rootView.findViewById(R.id.iv_download);
            Intrinsics.checkNotNullExpressionValue(loadingView, "rootView.iv_download");
            AnimationDrawable loadingAnim = (!(loadingView.getDrawable() instanceof AnimationDrawable)) ?
                    null : (AnimationDrawable)loadingView.getDrawable();
            if (loadingAnim != null) {
                loadingAnim.start();
            }
        }

    }

    /**
     * Unlike the other showDownload methods, this enables the button; it then stops any loading
     * animation and restores the selector drawable.
     */
    public final void showDownloadNormal() {
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ImageView iv = ((ImageView) imageView.findViewById(R.id.iv_download));
        Intrinsics.checkNotNullExpressionValue(iv, "rootView.iv_download");
        iv.setEnabled(true);
        this.downloadState = "downNormal";
        imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        iv = ((ImageView) imageView.findViewById(R.id.iv_download));
        Intrinsics.checkNotNullExpressionValue(iv, "rootView.iv_download");
        AnimationDrawable anim = (!(iv.getDrawable() instanceof AnimationDrawable))
                ? null : (AnimationDrawable)iv.getDrawable();
        if (anim != null) {
            anim.stop();
        }

        imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ((ImageView)imageView.findViewById(R.id.iv_download)).
                setImageResource(com.tellaza.pad.base.R.drawable.play_module_download_selector);
    }

    /**
     * "downSuccess" keeps the button disabled through later setControlsEnabled calls until
     * showDownloadNormal runs; the animation is stopped before the success icon replaces it.
     */
    public final void showDownloadSuccess() {
        View rootView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ImageView downloadView = (ImageView)rootView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(downloadView, "rootView.iv_download");
        downloadView.setEnabled(false);
        this.downloadState = "downSuccess";
        rootView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        downloadView = (ImageView)rootView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(downloadView, "rootView.iv_download");
        AnimationDrawable anim = (!(downloadView.getDrawable() instanceof AnimationDrawable)) ? null : (AnimationDrawable)downloadView.getDrawable();
        if (anim != null) {
            anim.stop();
        }

        rootView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ((ImageView)rootView.findViewById(R.id.iv_download)).setImageResource(com.tellaza.pad.base.R.drawable.video_fullscreenbtn_download_success);
    }

    /**
     * Read by the bar listener on every event; returns null until setCallback supplies a listener.
     */
    public final PlayMessagePlugin.ProgressBarListener getCallback() {
        return this.callback;
    }

    /**
     * The end time appears twice, as "/HH:mm:ss" in the overlay's total label and as the bar's end
     * label, and both bounds are handed to the bar unchanged.
     */
    public final void setSeekRange(long absoluteStartTimeMillis, long absoluteEndTimeMillis) {
        this.absoluteStartTime = absoluteStartTimeMillis;
        this.absoluteEndTime = absoluteEndTimeMillis;
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        TextView textView = (TextView) imageView.findViewById(R.id.tv_seek_total_time);
        Intrinsics.checkNotNullExpressionValue(textView, "rootView.tv_seek_total_time");
        textView.setText((CharSequence) ("/" + DateUtils.formatMillis
                (absoluteEndTimeMillis, "HH:mm:ss")));
        imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ((PlaybackVerticalProgressBar) imageView.findViewById(R.id.vertical_tool_bar)).
                setEndTimeText(DateUtils.formatMillis(absoluteEndTimeMillis, "HH:mm:ss"));
        imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        PlaybackVerticalProgressBar bar = (PlaybackVerticalProgressBar) imageView.findViewById(R.id.vertical_tool_bar);
        bar.setAbsoluteStartTime(absoluteStartTimeMillis);
        imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ((PlaybackVerticalProgressBar) imageView.findViewById(R.id.vertical_tool_bar)).
                setAbsoluteEndTime(absoluteEndTimeMillis);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no layout space; the null checks only
     * guard the call, since rootView is final and set in the constructor.
     */
    public final void setVisible(boolean isVisible) {
        if (isVisible) {
            View imageView = this.getRootView();
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            View imageView = this.getRootView();
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Delegates to the bar's resetTimeLabels; the absoluteStartTime and absoluteEndTime fields
     * here are left as they were.
     */
    public final void resetProgressBar() {
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        PlaybackVerticalProgressBar bar = (PlaybackVerticalProgressBar)imageView.findViewById(R.id.vertical_tool_bar);
        bar.resetTimeLabels();
    }

    /**
     * Only visibility changes: enabled state, downloadState and any running loading animation are
     * left as they are.
     */
    public final void setDownloadVisible(boolean isVisible) {
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ImageView view = (ImageView)imageView.findViewById(R.id.iv_download);
        Intrinsics.checkNotNullExpressionValue(view, "rootView.iv_download");
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void setPicEnabled(boolean isEnabled) {
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ImageView view = (ImageView) imageView.findViewById(R.id.iv_pic);
        Intrinsics.checkNotNullExpressionValue(view, "rootView.iv_pic");
        view.setEnabled(isEnabled);
    }

    /**
     * Selection and enabled state of the playback button are set separately, and
     * setControlsEnabled touches neither.
     */
    public final void setPlaybackSelected(boolean isSelected) {
        View imageView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(imageView, "rootView");
        ImageView view = (ImageView)imageView.findViewById(R.id.iv_playback);
        Intrinsics.checkNotNullExpressionValue(view, "rootView.iv_playback");
        view.setSelected(isSelected);
    }
}
