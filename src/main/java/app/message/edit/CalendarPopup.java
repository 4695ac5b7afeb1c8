/*
 * Shows a month calendar as an overlay inside a parent ViewGroup. The constructor inflates the
 * layout once and wires the date-click listener and the close actions. show then attaches the
 * view, selects a day and slides it in from the right. The popup counts as visible only while
 * popupView has a parent: hide detaches it, and show calls hide first. refresh shows the
 * calendar's progress indicator, and setMarks and resetCalendar hide it again, with setMarks also
 * applying the day marks.
 */
package app.message.edit;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.fileutil.Logger;

import com.common.view.common_view.widget.calendarview.CalenderView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tellaza.pad.base.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

public final class CalendarPopup {
    public final ViewGroup parentView;
    public View           popupView;
    public CalenderView   calendarView;

    public CalendarPopup(FragmentActivity context, CalenderView.DateClickListener dateClickLinstener, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A null parent is accepted; show and hide then skip attaching and detaching.
        this.parentView = viewGroup;
        // Inflated without attaching, so the view only joins the parent when show runs.
        popupView = context.getLayoutInflater().inflate(R.layout.iot_playback_calendar_view_layout, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(popupView, "context.layoutInflater.i…_layout, rootView, false)");
        View findViewById = popupView.findViewById(R.id.view_calendar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "calendarLayout.findViewById(R.id.view_calendar)");
        calendarView = (CalenderView) findViewById;
        calendarView.setClickLinstener(dateClickLinstener);
        // Returning true consumes each touch on the calendar view itself, so those touches never
        // reach the overlay's tap-to-close handler below.
        calendarView.setOnTouchListener(CalendarTouchConsumer.instance);
        ((ImageView) popupView.findViewById(R.id.iv_close_calendar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                hide();
            }
        });
        // Tapping anywhere in the overlay outside the calendar closes it.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                hide();
            }
        });
    }

    public final void selectDate(Calendar calendar) {
        Intrinsics.checkNotNullParameter(calendar, "calendar");
        calendarView.showMonth(calendar);
    }

    public final void hide() {
        if (popupView.getParent() != null) {
            if (parentView != null) {
                parentView.removeView(popupView);
            }
        }
    }

    public final CalenderView getCalendarView() {
        return calendarView;
    }

    public final void resetCalendar() {
        calendarView.hideProgress();
    }

    /**
     * The array goes straight to setMask after the loading indicator is hidden.
     */
    public final void setMarks(boolean[] maks) {
        Intrinsics.checkNotNullParameter(maks, "marks");
        calendarView.hideProgress();
        calendarView.setMask(maks);
    }

    public final void show(long day) {
        // Detaching first keeps addView from rejecting a view that already has a parent, so
        // repeated show calls do not throw.
        hide();
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (parentView != null) {
            parentView.addView(popupView, imageViewParams);
        }
        Logger.log("110664---", "queryDate:" + day);
        calendarView.setCurrentMonth(day);
        calendarView.setSelectedDate(day);
        // Slides the overlay in from the right over 500 ms.
        YoYo.with(Techniques.SlideInRight).duration(500).interpolate(new AccelerateDecelerateInterpolator()).playOn(popupView);
    }

    public final void refresh() {
        calendarView.showProgress();
    }
}
