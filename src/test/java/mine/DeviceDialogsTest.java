/*
 * Opens two cards on the home list and checks the dialog each one shows. Front Door's set-password
 * dialog keeps confirm disabled for "abc", closes on cancel and leaves the device password in the
 * cloud state unchanged. Living Room Cam's firmware dialog closes on update. Dialogs are found
 * among the main screen's fragments by type, and a player from MyFilesTest counts the records
 * made.
 */
package mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lc.lib.template.view.ChannelItemView;
import com.lc.lib.views.NotifyUpdateDialog;
import com.lc.lib.views.SetPasswordInputDialog;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The device dialogs the home list opens: the set-password prompt keeps its confirm button off for
 * a too short password and cancels without sending; the firmware prompt closes on update.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceDialogsTest {

    @After
    public void tearDown() {
        MineSupport.signOut();
    }

    private static void open(String cardName) {
        View label = AppHost.find(cardName);
        // Climbs from the name's view through its parents until it reaches the ChannelItemView
        // card that holds it.
        while (!(label instanceof ChannelItemView)) {
            label = (View) label.getParent();
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        label.findViewById(com.lc.lib.R.id.content).performClick();
        AppHost.settle();
    }

    /**
     * Returns null rather than failing when no fragment of the type is present, so tests can
     * assert that a dialog has closed.
     */
    private static Fragment dialog(FragmentActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void thePasswordPromptAndTheFirmwarePrompt() {
        FragmentActivity main = MineSupport.signIn(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
        MyFilesTest.Player player = MyFilesTest.player();
        // Read before the dialog opens, so the value after cancel can be compared with it.
        String sent = MineSupport.state().find("homeDevices", "deviceId", "8F0A1B2C").get("devicePassword").getAsString();
        open("Front Door");
        assertTrue(dialog(main, SetPasswordInputDialog.class) != null);
        AppHost.type("#et_input_psw", "abc");
        // Three characters are too few, so confirm stays disabled.
        assertFalse(AppHost.find("#tv_confirm").isEnabled());
        AppHost.show("short device password");
        AppHost.tap("#tv_cancel");
        assertNull(dialog(main, SetPasswordInputDialog.class));
        assertEquals(sent, MineSupport.state().find("homeDevices", "deviceId", "8F0A1B2C").get("devicePassword").getAsString());
        // cancelled: the channel is recorded as opened
        assertEquals(1, player.records.size());

        open("Living Room Cam");
        assertTrue(dialog(main, NotifyUpdateDialog.class) != null);
        AppHost.tap("#tv_update");
        assertNull(dialog(main, NotifyUpdateDialog.class));
    }
}
