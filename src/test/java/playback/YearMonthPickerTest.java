/*
 * Opens the cloud record calendar of a channel and opens the year/month dialog from the calendar
 * title. It turns the dialog's wheels by calling their selection listeners directly, then
 * confirms. The calendar title must then show the chosen year and month.
 */
package playback;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.tellaza.pad.playback.ui.TimeChooseYearMonthDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/** Job 1, the month/year picker: confirming jumps the calendar to the month chosen on the wheels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YearMonthPickerTest {

    @BeforeClass
    public static void startCloud() {
        PlaybackSupport.cloud();
    }

    @After
    public void tearDown() {
        PlaybackSupport.signOut();
    }

    @Test
    public void confirmTakesTheWheelsChoice() {
        Activity play = PlaybackSupport.openMenu("Patio");
        PlaybackSupport.tap("Cloud records");
        PlaybackSupport.tap("#iot_tv_calendar_record");
        PlaybackSupport.tap("#date_title_center");
        TimeChooseYearMonthDialog dialog = (TimeChooseYearMonthDialog) ((FragmentActivity) play)
                .getSupportFragmentManager().findFragmentByTag("TimeChooseYearMonthDialog");

        // the user turns the wheels to January of last year
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // The wheel takes a position, not a year, so the position is looked up in yearValues;
        // indexOf gives -1 if last year is not offered.
        dialog.yearWheel.itemSelectedListener.onItemSelected(dialog.yearValues.indexOf(lastYear));
        // Month position 0 is January, matching the "-01" the title must show.
        dialog.monthWheel.itemSelectedListener.onItemSelected(0);
        PlaybackSupport.tap("#confirm_btn");

        // The title is the year, a dash and a two-digit month, so January of year Y reads "Y-01".
        assertEquals(lastYear + "-01", PlaybackSupport.text("#date_title_center"));
    }
}
