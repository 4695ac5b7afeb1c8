/*
 * Opens a CalenderView on a bare activity and logs each listener callback as a string, then steps
 * back one month, forward again, and taps a marked day. The title checks are computed from the
 * device clock through title(), so the view is expected to open on the current month. At the
 * current month the next-month button must be disabled, and one month back it must be enabled. The
 * final event list checks the order of the callbacks and that the tapped day arrives at 0:00.
 */
package uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.common.view.common_view.widget.calendarview.CalenderView;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The month calendar the record pages use: month steps, no step past the current month, and a
 * tapped day reported at its midnight.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalenderViewTest {

    /**
     * Calendar.MONTH is zero-based, hence the +1, and the month is zero-padded to two digits, so a
     * calendar whose month index is 2 yields the year followed by -03.
     */
    private static String title(Calendar c) {
        return String.format(Locale.US, "%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    @Test
    public void stepsMonthsAndReportsTheTappedDay() {
        Activity activity = AppHost.launch(Activity.class, new Intent());
        CalenderView calendar = new CalenderView(activity, null);
        List<String> events = new ArrayList<>();
        calendar.setClickLinstener(new CalenderView.DateClickListener() {
            @Override
            public void onPrevMonth(long time) {
                events.add("prev");
            }

            @Override
            public void onNextMonth(long time) {
                events.add("next");
            }

            @Override
            public void onDateSelected(long time) {
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(time);
                // Day, hour and minute go into the log unpadded, so a tap delivered as midnight of
                // day 1 is logged as "day 1 0:0", which is the last entry the final assertion
                // expects.
                events.add("day " + day.get(Calendar.DAY_OF_MONTH) + " " + day.get(Calendar.HOUR_OF_DAY) + ":" + day.get(Calendar.MINUTE));
            }

            @Override
            public void onTitleClick(long time) {
                events.add("title");
            }
        });
        activity.setContentView(calendar);
        AppHost.settle();

        Calendar now = Calendar.getInstance();
        // The clone leaves now untouched while last moves back a month; Calendar.add rolls the
        // year over, so a January now gives a December of the year before.
        Calendar last = (Calendar) now.clone();
        last.add(Calendar.MONTH, -1);
        String screen = AppHost.show("calendar");
        assertTrue(screen, screen.contains(title(now)));
        assertFalse(calendar.nextMonthButton.isEnabled());

        AppHost.tap("#iv_last_month");
        assertTrue(AppHost.describe().contains(title(last)));
        assertTrue(calendar.nextMonthButton.isEnabled());
        AppHost.tap("#iv_next_month");
        assertTrue(AppHost.describe().contains(title(now)));
        assertFalse(calendar.nextMonthButton.isEnabled());

        // day 1 of the shown month, marked as having records
        boolean[] marks = new boolean[31];
        // Index 0 stands for day 1; 31 slots cover the longest month.
        marks[0] = true;
        calendar.setMask(marks);
        AppHost.settle();
        AppHost.tap("1");
        // Exactly one prev and one next appear, matching the two arrow taps in order, followed by
        // the day tap; no title event is expected.
        assertEquals("[prev, next, day 1 0:0]", events.toString());
    }
}
