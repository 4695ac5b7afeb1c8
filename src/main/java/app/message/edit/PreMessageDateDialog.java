/*
 * Shows a date-picking view as a full-size overlay in a parent ViewGroup and forwards the chosen
 * day. The dialog registers itself as the calendar's DayChangeListener. On a selection it passes
 * daysFromNow and the date to the listener set through setDayChangeListener, then removes itself.
 * show chooses either the calendar's default range or a given number of days, attaches the view
 * and slides it in.
 */
package app.message.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tellaza.pad.base.R;
import com.tellaza.pad.playback.ui.PreMessageDateView;

import java.util.Date;

public final class PreMessageDateDialog implements PreMessageDateView.DayChangeListener {
	public final ViewGroup parentView;
	public View                         dialogView;
	public PreMessageDateView           calendarView;
	public ImageView                    closeButton;
	public PreMessageDateView.DayChangeListener dayChangeListener;

	public PreMessageDateDialog(Context context, ViewGroup viewGroup) {
		this.parentView = viewGroup;
		dialogView = LayoutInflater.from(context).inflate(R.layout.iot_message_calendar_dialog_layout, viewGroup, false);
		// If an id is absent from the layout, calendarView or closeButton stays null and the
		// matching wiring below is skipped.
		calendarView = dialogView != null ? (PreMessageDateView) dialogView.findViewById(R.id.view_calendar) : null;
		closeButton = dialogView != null ? (ImageView) dialogView.findViewById(R.id.iv_close) : null;
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
		}

		if (calendarView != null) {
			calendarView.setDayChangeListener(this);
		}
	}

	@Override
	public void onDateSelected(int daysFromNow, Date date) {
		// The outer listener is optional; the dialog closes after every selection either way.
		if (dayChangeListener != null) dayChangeListener.onDateSelected(daysFromNow, date);
		dismiss();
	}

	/**
	 * removeView does nothing when the view is not currently attached.
	 */
	public final void dismiss() {
		if (parentView != null) {
			parentView.removeView(dialogView);
		}
	}

	public final void setDayChangeListener(PreMessageDateView.DayChangeListener dayChangeListener) {
		this.dayChangeListener = dayChangeListener;
	}

	public final void show(int dayRange) {
		// -1 selects the calendar's default range; any other value is passed to showDayRange as
		// the number of days.
		if (dayRange == -1) {
			if (calendarView != null) {
				calendarView.showDefaultRange();
			}
		} else {
			if (calendarView != null) {
				calendarView.showDayRange(dayRange);
			}
		}
		if (parentView != null) {
			// Unlike CalendarPopup, nothing detaches the view first, so show must not be called
			// while the dialog is attached, because addView rejects a child that already has a
			// parent.
			parentView.addView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		YoYo.with(Techniques.SlideInRight).duration(500).interpolate(new AccelerateDecelerateInterpolator()).playOn(dialogView);
	}
}
