/*
 * Checks the alarm-message store behind the PlayMessageApi provider, fetched by its ARouter path,
 * and three playback overlays. The provider test saves two alarms for one channel, queries them by
 * day, and shows that pause keeps the stored alarms while stop clears them. The calendar popup,
 * SD-card banner and day picker are each built on a FrameLayout added to the content of the main
 * activity that sign-in returns. Each test signs out afterwards.
 */
package messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.alarm.cache.AlarmMessageService;
import app.api.PlayMessageApi;
import app.message.edit.CalendarPopup;
import app.message.edit.LifeExhaustOverlay;
import app.message.edit.PreMessageDateDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellaza.pad.base.R;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;
import com.tellaza.push.saas.entity.UniMessageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;

/** Job 6: the alarm-message store the playback plugins reach by route, and the playback overlays (calendar, SD-card banner, day picker). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPartsTest {

    /**
     * The activity returned by sign-in, used as the context for the overlays and as the parent of
     * their host layout.
     */
    private FragmentActivity main;

    @BeforeClass
    public static void startCloud() {
        MessageSupport.cloud();
    }

    @Before
    public void setUp() {
        main = MessageSupport.signIn();
    }

    @After
    public void tearDown() {
        MessageSupport.signOut();
    }

    @Test
    public void thePlayMessageProviderAnswersForTheStoredAlarmsAndClearsThem() {
        PlayMessageApi provider = (PlayMessageApi) ARouter.getInstance().build("/BasePlay/provider/PlayMessageProvider").navigation();
        // The Channel ordinal is the child type passed both to the save and to every query.
        int channel = UniMessageInfo.ChildType.Channel.ordinal();
        // Nothing is stored for this channel yet, so the query answers false.
        assertFalse(provider.query(channel, "P1", "8F0A1B2C", "0"));

        // The two alarms, at 10:00 and 09:00 on the same day, both fall inside the range queried
        // two lines below.
        AlarmMessageService.getInstance().saveAlarmPage(Arrays.asList(alarm(12, "2024-05-02 10:00:00"), alarm(11, "2024-05-02 09:00:00")), -1, channel);
        assertTrue(provider.query(channel, "P1", "8F0A1B2C", "0"));
        // The range from 00:00:00 to 23:59:59 of that day holds both saved times, giving 2.
        assertEquals(2, AlarmMessageService.getInstance().queryAlarms(channel, "P1", "8F0A1B2C", "0", "2024-05-02 00:00:00", "2024-05-02 23:59:59").size());

        provider.pause();
        // Pausing leaves the stored alarms in place.
        assertTrue(provider.query(channel, "P1", "8F0A1B2C", "0"));
        provider.stop();
        // Stopping clears the alarms, so the same query now answers false.
        assertFalse(provider.query(channel, "P1", "8F0A1B2C", "0"));
    }

    @Test
    public void theCalendarAndTheSdCardBannerComeAndGo() {
        // The overlays are added to this host, so their coming and going shows in its child count.
        FrameLayout host = new FrameLayout(main);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(host);
        CalendarPopup calendar = new CalendarPopup(main, null, host);
        calendar.show(System.currentTimeMillis());
        assertEquals(1, host.getChildCount());
        // Thirty-one false entries leave every day unmarked before the close tap.
        calendar.setMarks(new boolean[31]);
        host.getChildAt(0).findViewById(R.id.iv_close_calendar).performClick();
        assertEquals(0, host.getChildCount());

        LifeExhaustOverlay banner = new LifeExhaustOverlay(main);
        banner.show();
        View close = main.findViewById(R.id.close_iv);
        assertNotNull(close);
        AppHost.show("sd card banner");
        close.performClick();
        // Closing sets the close button's parent to GONE rather than removing it from the
        // activity.
        assertEquals(View.GONE, ((View) close.getParent()).getVisibility());
    }

    @Test
    public void theDayPickerListsTheWeekAndHandsOverTheDayPicked() {
        FrameLayout host = new FrameLayout(main);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(host);
        PreMessageDateDialog picker = new PreMessageDateDialog(main, host);
        List<Integer> picked = new ArrayList<>();
        picker.setDayChangeListener((daysFromNow, date) -> picked.add(daysFromNow));
        picker.show(-1);
        ViewGroup days = host.findViewById(R.id.view_calendar);
        // The picker shows one view per day of the week.
        assertEquals(7, days.getChildCount());
        days.getChildAt(1).performClick();
        // Tapping the child at index 1 reports 1 as the days from now, and the picker then removes
        // itself from the host.
        assertEquals(Arrays.asList(1), picked);
        assertEquals(0, host.getChildCount());
    }

    /**
     * Builds an alarm for channel 0 of device 8F0A1B2C under product P1, the same keys the
     * provider queries use.
     */
    private static UniAlarmMessageInfo alarm(long id, String time) {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setId(id);
        info.setProductId("P1");
        info.setDeviceId("8F0A1B2C");
        info.setChildId("0");
        info.setTimeStr(time);
        info.setAlarmMessageType("storageEmpty");
        return info;
    }
}
