/*
 * Exercises the message centre list and the cloud behind it. Alarms published to the cloud become
 * one row per channel with an unread badge, opening a row plays the channel and clears its badge,
 * and a swipe delete removes the row and the channel's cloud alarms. An empty list shows its empty
 * view until a pull finds an alarm. The static row helpers find a row by a TextView anywhere
 * inside it and are shared with MessageRulesTest. Each test installs a player and signs in, and
 * signs out after, which clears the cloud alarms and the stored messages.
 */
package messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.main.MainActivity;

import cloud.stub.MessageApis;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tellaza.pad.message.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;
import q.rorbin.badgeview.QBadgeView;

/** Job 1: the message centre: latest alarms per channel with unread marks, open, read, delete, refresh, empty. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCentreTest {

    private MessageSupport.Player player;

    @BeforeClass
    public static void startCloud() {
        MessageSupport.cloud();
    }

    @Before
    public void setUp() {
        player = MessageSupport.player();
        MessageSupport.signIn();
    }

    @After
    public void tearDown() {
        MessageSupport.signOut();
    }

    @Test
    public void latestAlarmsAreListedReadOpenedAndDeleted() throws Exception {
        MessageApis.publishAlarm(MessageSupport.cloud().state(), "8F0A1B2C", "0", "storageAbnormal");
        MessageApis.publishAlarm(MessageSupport.cloud().state(), "8F0A1B30", "1", "storageEmpty");
        // Two alarms on the Driveway channel against one on Front Door give the badges "2" and "1"
        // checked below.
        MessageApis.publishAlarm(MessageSupport.cloud().state(), "8F0A1B30", "1", "storageEmpty");
        MessageSteps.delivered();
        AppHost.tap("Messages");
        // Opening the tab starts its own load, so the wait is repeated before the rows are read.
        MessageSteps.delivered();
        AppHost.show("message centre");

        assertEquals("1", badge(row("Front Door")));
        assertEquals("2", badge(row("Driveway")));

        // opening a row plays the channel at its alarm, and reads it
        MessageSteps.open("#refreshLayout " + index(row("Driveway")));
        assertEquals(1, player.played.size());
        // The played entry is keyed pid$did$cid followed by @, here channel 1 of the Driveway
        // device.
        assertTrue(player.played.get(0), player.played.get(0).startsWith("P1$8F0A1B30$1@"));
        assertTrue(player.played.get(0).endsWith("/ALL"));
        assertNull(badge(row("Driveway")));

        // the swipe's delete removes the row, and the channel's alarms on the cloud
        MessageSteps.swipe("#refreshLayout " + index(row("Front Door")));
        // The swipe only slides the row's SwipeLayout open; the Delete tap is what removes the row
        // and the alarms.
        AppHost.tap("Delete");
        MessageSteps.delivered();
        assertNull(rowOrNull("Front Door"));
        for (JsonElement e : MessageSupport.cloud().state().list("messageAlarms")) {
            // No alarm left on the cloud may belong to the Front Door device.
            assertFalse(e.toString(), e.getAsJsonObject().get("deviceId").getAsString().equals("8F0A1B2C"));
        }
        AppHost.show("front door deleted");
    }

    @Test
    public void anEmptyListShowsTheEmptyStateUntilARefreshFindsAnAlarm() throws Exception {
        MainActivity main = (MainActivity) AppHost.tap("Messages");
        MessageSteps.delivered();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_message_lv).getVisibility());

        // an alarm the push did not bring (the account's pushes are off) shows after a pull
        JsonObject off = new JsonObject();
        // A push config for user 1 with status 0 turns the account's pushes off, so the alarm
        // published next lands in the cloud's list without a push.
        off.addProperty("userId", 1);
        off.addProperty("status", 0);
        MessageSupport.cloud().state().list("homePushConfigs").add(off);
        try {
            MessageApis.publishAlarm(MessageSupport.cloud().state(), "8F0A1B2C", "0", "storageAbnormal");
        } finally {
            // Removed in the finally, so later tests get pushes again even if the publish throws.
            MessageSupport.cloud().state().list("homePushConfigs").remove(off);
        }
        // Only the pull reloads from the cloud, which brings in the alarm no push delivered.
        MessageSteps.pull("#refreshLayout");
        assertNotNull(row("Front Door"));
        assertEquals(View.GONE, main.findViewById(R.id.empty_message_lv).getVisibility());
    }

    static ListView list() {
        return MessageSteps.list("#refreshLayout");
    }

    /**
     * Scans only the list's current child views, so a row scrolled out of view is not found and
     * yields null.
     */
    static View rowOrNull(String name) {
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static View row(String name) {
        View row = rowOrNull(name);
        // The failure message carries the whole screen description, to show which rows were there.
        assertNotNull("no row " + name + " on\n" + AppHost.describe(), row);
        return row;
    }

    /**
     * Returns the index among the visible children, the form that open and swipe take after the
     * list id.
     */
    static int index(View row) {
        return list().indexOfChild(row);
    }

    /**
     * Searches depth-first for a TextView whose text equals the name exactly; contentEquals
     * compares against the CharSequence without converting it.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The unread mark of a row (null: none). */
    static String badge(View row) {
        // The badge is reached through the tag of msg_cover rather than as a child view, so a tag
        // of any other type also reads as no mark.
        View cover = row.findViewById(R.id.msg_cover);
        return cover.getTag() instanceof QBadgeView ? ((QBadgeView) cover.getTag()).getBadgeText() : null;
    }
}
