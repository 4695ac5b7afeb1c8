package com.tellaza.pad.playback.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.message.edit.CalendarMarker;

/**
 * The seek bar of a playing record: its range is the record's length in seconds (absolute start
 * and end in epoch ms, or relative ones in seconds); while the user drags it tells the listener
 * the time under the thumb, and on release the second to seek to.
 */
public class RecordProgressBar extends SeekBar implements CalendarMarker, SeekBar.OnSeekBarChangeListener {

    /** What the bar reports. */
    public interface ProgressBarListener {
        /** The user let go at progress (seconds from the start). */
        void onProgressChanged(CalendarMarker bar, int progress);

        /** The time under the thumb changed (seconds from the start). */
        void onStartTimeChanged(CalendarMarker bar, int timeSeconds, boolean fromUser);

        /** The time under the thumb as text (HH:mm:ss). */
        void onStartTextChanged(CalendarMarker bar, String startString, boolean fromUser);

        void onTouchDown(CalendarMarker bar);

        void onTouchUp(CalendarMarker bar);

        /** The end of the range as text. */
        void onEndTextChanged(CalendarMarker bar, String endString);
    }

    private ProgressBarListener listener;
    private boolean canTouchable = true;
    private long startMillis;
    private long endMillis;
    private boolean relative;

    public RecordProgressBar(Context context) {
        this(context, null);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public void setRecordProgressBarListener(ProgressBarListener listener) {
        this.listener = listener;
    }

    public void setCanTouchable(boolean canTouchable) {
        this.canTouchable = canTouchable;
        setEnabled(canTouchable);
    }

    public void reset() {
        startMillis = 0;
        endMillis = 0;
        setMax(0);
        setProgress(0);
    }

    @Override
    public void setCurrentTime(long currentTime) {
        setProgress((int) ((currentTime - startMillis) / 1000));
    }

    @Override
    public void setAbsoluteStartTime(long startTime) {
        relative = false;
        startMillis = startTime;
        updateRange();
    }

    @Override
    public void setRelativeStartTime(long startTime) {
        relative = true;
        startMillis = startTime * 1000;
        updateRange();
    }

    @Override
    public void setAbsoluteEndTime(long endTime) {
        relative = false;
        endMillis = endTime;
        updateRange();
    }

    @Override
    public void setRelativeEndTime(long endTime) {
        relative = true;
        endMillis = endTime * 1000;
        updateRange();
    }

    private void updateRange() {
        setMax((int) Math.max(0, (endMillis - startMillis) / 1000));
        if (listener != null) {
            listener.onEndTextChanged(this, format(endMillis));
        }
    }

    private String format(long millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        if (relative) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return dateFormat.format(new Date(millis));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null && fromUser) {
            listener.onStartTimeChanged(this, progress, true);
            listener.onStartTextChanged(this, format(startMillis + progress * 1000L), true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null && canTouchable) {
            listener.onTouchDown(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null && canTouchable) {
            listener.onTouchUp(this);
            listener.onProgressChanged(this, getProgress());
        }
    }
}
