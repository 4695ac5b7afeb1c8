package com.tellaza.pad.playback.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A list of the recent days whose alarm messages can be shown: today first, then the days before.
 * Picking a day tells the listener how many days ago it was and its start (00:00).
 */
public class PreMessageDateView extends LinearLayout {

    /** The days listed by default: this week. */
    public static final int DEFAULT_RANGE = 7;

    /** Told the day picked: days from today (0: today) and the day's start. */
    public interface DayChangeListener {
        void onDateSelected(int daysFromNow, Date date);
    }

    private DayChangeListener listener;

    public PreMessageDateView(Context context) {
        this(context, null);
    }

    public PreMessageDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDayChangeListener(DayChangeListener listener) {
        this.listener = listener;
    }

    public void showDefaultRange() {
        showDayRange(DEFAULT_RANGE);
    }

    /** Lists today and the days before it, dayRange days in all. */
    public void showDayRange(int dayRange) {
        removeAllViews();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd EEE", Locale.getDefault());
        for (int i = 0; i < dayRange; i++) {
            final int daysFromNow = i;
            final Date day = startOfDay(i);
            TextView item = new TextView(getContext());
            item.setText(format.format(day));
            item.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDateSelected(daysFromNow, day);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private static Date startOfDay(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
