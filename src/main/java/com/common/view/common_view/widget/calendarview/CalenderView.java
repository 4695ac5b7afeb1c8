/*
 * Month calendar widget. A GridView backed by a CalendarAdapter shows one month, a title shows it
 * as year-month, and two arrow views step back or forward a month. Each navigation path resets the
 * adapter to day 1 of the target month and rewrites the title. The forward arrow is disabled while
 * the shown month is the current month or later. Day taps, title taps and month changes reach the
 * DateClickListener as epoch milliseconds.
 */
package com.common.view.common_view.widget.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.calendar.CalendarAdapter;
import app.calendar.CalendarDay;

import com.common.view.R;

import java.util.Calendar;
import java.util.Locale;

public class CalenderView extends FrameLayout implements CalendarAdapter.OnDayClickListener {

    public TextView titleView;
    public ProgressBar progressBar;
    public CalendarAdapter adapter;
    public GridView gridView;
    public View lastMonthButton;
    public View nextMonthButton;
    public DateClickListener dateListener;

    public CalenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Uses the platform calendarViewStyle theme attribute as the default style.
        this(context, attrs, android.R.attr.calendarViewStyle);
    }

    public CalenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Called by the adapter with a grid position. Only a day the adapter counts as inside the
     * displayed month has its time cleared to midnight. Any other day reaches the listener with
     * whatever time its Calendar already carries.
     */
    @Override
    public void onDayClick(int index) {
        Object item = adapter.getItem(index);
        if (item == null) {
            return;
        }
        Calendar calendar = ((CalendarDay) item).getCalendar();
        if (calendar != null && adapter.isInCurrentMonth(calendar)) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        if (dateListener != null) {
            dateListener.onDateSelected(calendar.getTimeInMillis());
        }
    }

    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_view, this, true);
        RelativeLayout contentView = findViewById(R.id.contentview);
        titleView = contentView.findViewById(R.id.date_title_center);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clone lets the time fields be cleared without changing the Calendar the
                // adapter returns.
                Calendar calendar = (Calendar) adapter.getCurrentMonth().clone();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (dateListener != null) {
                    dateListener.onTitleClick(calendar.getTimeInMillis());
                }
            }
        });
        gridView = contentView.findViewById(R.id.grid_date);
        // The grid starts on the month containing now, which is why the forward arrow is disabled
        // near the end of this method.
        Calendar calendar = Calendar.getInstance();
        adapter = new CalendarAdapter(context, calendar);
        if (calendar != null) {
            adapter.resetMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
            titleView.setText(formatYearMonth(calendar));
            adapter.setOnDayClickListener(this);
        }
        gridView.setAdapter(adapter);
        lastMonthButton = contentView.findViewById(R.id.iv_last_month);
        lastMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calendar.add rolls the year, so month index 0 becomes index 11 of the previous
                // year. A disabled forward arrow is re-enabled directly, without the check that
                // updateNextButton performs.
                Calendar c = (Calendar) adapter.getCurrentMonth().clone();
                c.add(Calendar.MONTH, -1);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                adapter.resetMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
                titleView.setText(formatYearMonth(c));
                if (nextMonthButton != null && !nextMonthButton.isEnabled()) {
                    setViewsEnabled(true, nextMonthButton);
                }
                if (dateListener != null) {
                    dateListener.onPrevMonth(c.getTimeInMillis());
                }
            }
        });
        nextMonthButton = contentView.findViewById(R.id.iv_next_month);
        nextMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // After stepping forward, updateNextButton disables the arrow once the shown month
                // is no longer before the current one.
                Calendar c = (Calendar) adapter.getCurrentMonth().clone();
                c.add(Calendar.MONTH, 1);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                adapter.resetMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
                titleView.setText(formatYearMonth(c));
                updateNextButton(c);
                if (dateListener != null) {
                    dateListener.onNextMonth(c.getTimeInMillis());
                }
            }
        });
        setViewsEnabled(false, nextMonthButton);
        progressBar = contentView.findViewById(R.id.progressbar);
    }

    /**
     * Only the year and month of the argument are read, and the argument itself is cloned rather
     * than changed.
     */
    public void showMonth(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        adapter.resetMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        titleView.setText(formatYearMonth(c));
        updateNextButton(c);
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    public void setClickLinstener(DateClickListener listener) {
        dateListener = listener;
    }

    /**
     * Resets the grid only when the year or month differs from the adapter's, so repeated calls
     * for the same month leave it alone. Unlike showMonth, it also handles a null current month.
     */
    public void setCurrentMonth(long millis) {
        if (adapter == null) return;
        Calendar calendar = adapter.getCurrentMonth();
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(millis);
        if (calendar == null
                || calendar.get(Calendar.YEAR) != current.get(Calendar.YEAR)
                || calendar.get(Calendar.MONTH) != current.get(Calendar.MONTH)) {
            adapter.resetMonth(current.get(Calendar.YEAR), current.get(Calendar.MONTH), 1);
            titleView.setText(formatYearMonth(current));
            updateNextButton(current);
        }
    }

    /**
     * An absent adapter or a null array is ignored; otherwise the array goes to the adapter as
     * given.
     */
    public void setMask(boolean[] mask) {
        if (adapter == null) return;
        if (mask == null) return;
        adapter.setMarkedDays(mask);
    }

    /**
     * Passes the year, zero-based month and day of month in the default time zone, so the time of
     * day is dropped.
     */
    public void setSelectedDate(long millis) {
        if (adapter == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        adapter.selectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    // The next-month button is only enabled for months before the current one.
    public final void updateNextButton(Calendar currentMonth) {
        if (currentMonth == null) {
            return;
        }
        if (nextMonthButton == null) {
            return;
        }
        boolean enabled;
        Calendar now = Calendar.getInstance();
        // The first clause is needed because day 1 of the current month at midnight is still
        // before now, so before(now) alone would enable the arrow. A future month fails
        // before(now) and stays disabled, and any earlier month enables it.
        if ((now.get(Calendar.YEAR) == currentMonth.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) + 1 == currentMonth.get(Calendar.MONTH) + 1) || !currentMonth.before(now)) {
            enabled = false;
        } else {
            enabled = true;
        }
        if (nextMonthButton.isEnabled() != enabled) {
            setViewsEnabled(enabled, nextMonthButton);
        }
    }

    /**
     * Varargs allow several views at once; every caller here passes only nextMonthButton.
     */
    public final void setViewsEnabled(boolean enabled, View... views) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    public final StringBuffer formatYearMonth(Calendar calendar) {
        StringBuffer sb = new StringBuffer();
        // MONTH is zero-based, so index 0 prints as 01 and index 11 as 12. Locale.US keeps the
        // padded digits ASCII whatever the device locale.
        sb.append(calendar.get(Calendar.YEAR)).append("-").append(String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1));
        return sb;
    }

    /**
     * onPrevMonth and onNextMonth receive the newly shown month with its time fields cleared.
     */
    public interface DateClickListener {
        void onPrevMonth(long time);

        void onNextMonth(long time);

        void onDateSelected(long time);

        void onTitleClick(long time);
    }
}
