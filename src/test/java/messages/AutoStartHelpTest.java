/*
 * Turns app notifications off so the message centre shows its tip, then follows the tip to the
 * auto-start help screen. It checks the intent each of the three help items starts: the
 * notification settings, the app's details page in the settings and a web page with a fixed help
 * url. Sign-in and sign-out wrap each test.
 */
package messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.common.view.common_view.CommonWebViewActivity;
import com.tellaza.pad.message.ManagerAutoStartActivity;
import com.tellaza.pad.message.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;

/** Job 5: the notification and auto-start help, opened from the message centre's tip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoStartHelpTest {

    @BeforeClass
    public static void startCloud() {
        MessageSupport.cloud();
    }

    @Before
    public void setUp() {
        MessageSupport.signIn();
    }

    @After
    public void tearDown() {
        MessageSupport.signOut();
    }

    @Test
    public void theTipOpensTheHelpWhoseItemsOpenTheSystemSettingsAndTheHelpPage() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, the Messages tab shows the tip whose help button is tapped
        // next.
        shadowOf(manager).setNotificationsEnabled(false);
        AppHost.tap("Messages");
        AppHost.show("notifications off");
        AppHost.tap("#push_message_help");
        // The help is its own activity, on top once the tap has settled.
        assertTrue(AppHost.top() instanceof ManagerAutoStartActivity);
        AppHost.show("notification help");

        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, clicked(R.id.lay_open_notification).getAction());
        // no known maker here: the app's details in the settings
        Intent autoStart = clicked(R.id.lay_open_auto_start);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, autoStart.getAction());
        // The details intent names the app through a package: uri built from its package name.
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), autoStart.getDataString());
        Intent help = clicked(R.id.tv_cannot_open);
        assertEquals(CommonWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://app.example/webFront/agreement/notifyAgreement.html", help.getStringExtra("url"));
    }

    /** Taps a view of the help screen; the activity it starts. */
    private static Intent clicked(int id) {
        View view = AppHost.top().findViewById(id);
        view.performClick();
        // Settling lets the click's start request run, so the shadow application has recorded the
        // intent before it is read.
        AppHost.settle();
        // Each call reads the intent the shadow application recorded for that click, so the three
        // checks above each see their own tap's result.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
