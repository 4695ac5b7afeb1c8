/*
 * Drives the home page's channel cards against a stub cloud started once for the class: each test
 * signs in, taps a card's lens switch or its body, then checks the card's views, the prompt
 * fragments of the main screen, the cloud's stored device and the channels the player records.
 * tearDown writes the lens property back to 0 and zeroes the stored prompt time, so every test
 * starts with the lens open and the set-password prompt due again. Tests that change the cloud
 * device put it back in a finally block, so a failed assert does not carry over into later tests.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.main.MainActivity;

import com.google.gson.JsonObject;
import com.lc.lib.R;
import com.lc.lib.template.view.ChannelItemView;
import com.lc.lib.views.NotifyUpdateDialog;
import com.lc.lib.views.SetPasswordInputDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

/** Job 4: the lens (privacy) switch of a card, and the prompts a card tap may show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardActionsTest {

    private MainActivity main;
    private HomeSupport.Player player;

    @BeforeClass
    public static void startCloud() {
        HomeSupport.cloud();
    }

    @Before
    public void setUp() {
        player = HomeSupport.player();
        main = HomeSupport.signIn();
    }

    @After
    public void tearDown() {
        // Reset even when a test fails halfway, since a closed lens would change what the next
        // test's card shows.
        cloudLens().addProperty("10", 0);
        // when the set-password prompt was last shown (per account and device)
        app.base.MmkvStore.getInstance(main).putLong("1&8F0A1B2C", 0L);
        HomeSupport.signOut();
    }

    /**
     * The properties of the device's first channel; the lens switch writes its key "10", which is
     * 1 after closing and 0 after opening.
     */
    private static JsonObject cloudLens() {
        return HomeSupport.cloudDevice("8F0A1B2C").getAsJsonArray("channelList").get(0).getAsJsonObject()
                .getAsJsonObject("properties");
    }

    private static void tapLens(ChannelItemView card) {
        HomeSupport.later();
        // The click goes to the layout around the switch, not the inner tv_camera_state that the
        // tests read as selected.
        card.findViewById(R.id.layout_camera_state).performClick();
        AppHost.settle();
        AppHost.settle();
    }

    @Test
    public void lensSwitchGoesToTheDeviceAndShows() {
        ChannelItemView card = HomeSupport.card("Front Door");
        View lens = card.findViewById(R.id.tv_camera_state);
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_camera_state).getVisibility());
        assertFalse(lens.isSelected());

        // First tap: the cloud stores 1, the switch is selected and the shelter cover shows; the
        // second tap must undo all three.
        tapLens(card);
        AppHost.show("lens closed");
        assertEquals(1, cloudLens().get("10").getAsInt());
        assertTrue(lens.isSelected());
        assertEquals(View.VISIBLE, card.findViewById(R.id.shelter_bg).getVisibility());

        tapLens(card);
        assertEquals(0, cloudLens().get("10").getAsInt());
        assertFalse(lens.isSelected());
        assertEquals(View.GONE, card.findViewById(R.id.shelter_bg).getVisibility());
    }

    @Test
    public void lensSwitchThatFailsKeepsTheStateAndSaysWhy() {
        ChannelItemView card = HomeSupport.card("Front Door");
        // the cloud no longer knows the device under that product
        JsonObject device = HomeSupport.cloudDevice("8F0A1B2C");
        // With the product changed the switch request fails; it is set back before the asserts
        // run.
        device.addProperty("productId", "P2");
        try {
            tapLens(card);
        } finally {
            device.addProperty("productId", "P1");
        }
        // After the failure the switch keeps its old unselected state, its progress spinner is
        // gone and at least one toast explains it.
        assertFalse(card.findViewById(R.id.tv_camera_state).isSelected());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_camera_state).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.camera_state_progress).getVisibility());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void onlyOwnersOrConfiguratorsHaveTheSwitch() {
        // These two cards are expected to have the switch area hidden, unlike Front Door.
        assertEquals(View.GONE, HomeSupport.card("Kids Room").findViewById(R.id.layout_camera_state).getVisibility());
        assertEquals(View.GONE, HomeSupport.card("Backyard").findViewById(R.id.layout_camera_state).getVisibility());
    }

    /**
     * Returns the first fragment of the main screen that is of the given type, or null, so tests
     * can tell whether a prompt is open.
     */
    private Fragment dialog(Class<?> type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void setPasswordPromptOncePerDay() {
        HomeSupport.later();
        HomeSupport.card("Front Door").findViewById(R.id.content).performClick();
        AppHost.settle();
        AppHost.show("set password prompt");
        // The first tap on Front Door shows the set-password prompt instead of opening the
        // channel.
        assertTrue(dialog(SetPasswordInputDialog.class) != null);
        ((SetPasswordInputDialog) dialog(SetPasswordInputDialog.class)).dismissAllowingStateLoss();
        AppHost.settle();

        // within a day the tap opens the channel record instead
        HomeSupport.later();
        HomeSupport.card("Front Door").findViewById(R.id.content).performClick();
        AppHost.settle();
        assertNull(dialog(SetPasswordInputDialog.class));
        // The first entry recorded is this channel, keyed as product, device and 0 joined by "$".
        assertEquals("P1$8F0A1B2C$0", player.records.get(0));
    }

    @Test
    public void upgradePromptThenTheChannelRecord() {
        HomeSupport.later();
        HomeSupport.card("Living Room Cam").findViewById(R.id.content).performClick();
        AppHost.settle();
        AppHost.show("upgrade prompt");
        NotifyUpdateDialog prompt = (NotifyUpdateDialog) dialog(NotifyUpdateDialog.class);
        // The upgrade prompt of Living Room Cam carries the firmware title before it is dismissed.
        assertEquals("New firmware", prompt.getTitle());
        prompt.dismissAllowingStateLoss();
        AppHost.settle();

        // the interval (24 h) has not passed: no prompt, the channel is recorded
        HomeSupport.later();
        HomeSupport.card("Living Room Cam").findViewById(R.id.content).performClick();
        AppHost.settle();
        assertNull(dialog(NotifyUpdateDialog.class));
        assertEquals("P1$8F0A1B2D$0", player.records.get(0));
    }

    @Test
    public void newDevicePasswordGoesToTheCloud() {
        HomeSupport.later();
        HomeSupport.card("Front Door").findViewById(R.id.content).performClick();
        AppHost.settle();
        try {
            // too simple: refused as the code checks it
            AppHost.type("#et_input_psw", "12345678");
            AppHost.tap("#tv_confirm");
            // The too-simple password is refused without a request, so the cloud password stays
            // empty.
            assertEquals("", HomeSupport.cloudDevice("8F0A1B2C").get("devicePassword").getAsString());

            AppHost.type("#et_input_psw", "Gate-2024x");
            AppHost.tap("#tv_confirm");
            AppHost.settle();
            assertTrue(HomeSupport.cloudDevice("8F0A1B2C").get("devicePassword").getAsString().length() > 0);
            assertNull(dialog(SetPasswordInputDialog.class));
        } finally {
            // Puts back the empty password and the "setPassword" action, so later tests see the
            // device as it was before.
            HomeSupport.cloudDevice("8F0A1B2C").addProperty("devicePassword", "");
            HomeSupport.cloudDevice("8F0A1B2C").addProperty("action", "setPassword");
        }
    }
}
