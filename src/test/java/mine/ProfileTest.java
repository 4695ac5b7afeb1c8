/*
 * Drives the mine screen's profile and account pages through AppHost, then checks both what the
 * screen shows and the account records that MineSupport.account hands out. Those records are
 * edited in place: the tests change fields on them and expect the app to see the edits, for
 * example after a relaunch. Tests that touch the MIA record keep it in `changed` so tearDown can
 * reset it. Tests that touch the DEMO record or borrow its phone reset it in their own finally
 * blocks. Every test ends signed out.
 */
package mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.account.AccountManager;
import com.google.gson.JsonObject;
import com.tellaza.login.component.LoginActivity;
import com.tellaza.pad.mine.MineActivity;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The mine screen's profile and account pages: binding a phone number with the code the cloud sent,
 * changing the e-mail with the codes sent to the old and the new address, what the profile offers
 * for each phone/e-mail state, the bind page's checks, and signing out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * MIA's account record when a test may alter it; it stays null in tests that never touch MIA,
     * and then tearDown skips the reset.
     */
    private JsonObject changed;

    /**
     * Runs after every test. It puts back the empty phone and the "Mia" nickname that the other
     * tests take as their start (the asserts on "Mia" and on an empty phone), then signs out so
     * the next test begins at login.
     */
    @After
    public void tearDown() {
        if (changed != null) {
            changed.addProperty("phone", "");
            changed.addProperty("nickname", "Mia");
        }
        MineSupport.signOut();
    }

    /**
     * Reads a TextView's text in the top activity by resource id; an id missing from that screen
     * gives a null view and so a NullPointerException.
     */
    private static String text(int id) {
        return ((TextView) AppHost.top().findViewById(id)).getText().toString();
    }

    @Test
    public void aPhoneNumberIsBoundWithTheCloudsCode() {
        changed = MineSupport.account(MineSupport.MIA);
        MineSupport.openMine(MineSupport.MIA, MineSupport.MIA_PASSWORD);
        AppHost.tap("#head_img_layout");
        AppHost.show("profile");
        assertEquals("Mia", text(com.tellaza.pad.mine.R.id.nickname_tv));

        // The bind screen stays inside MineActivity, so its Next button can be read straight from
        // that screen.
        AppHost.tap("Bind");
        assertTrue(AppHost.top() instanceof MineActivity);
        View next = AppHost.find("#next");
        // nothing typed yet: Next stays off
        assertFalse(next.isEnabled());
        // Ticking the protocol alone still leaves Next off; it turns on only once a number is
        // typed as well.
        AppHost.tap("#protocol");
        assertFalse(next.isEnabled());
        AppHost.type("#et_account", "0812345678");
        assertTrue(next.isEnabled());
        AppHost.show("bind phone");
        AppHost.tap("#next");
        assertTrue(MineSupport.waitUntil(() -> AppHost.describe().contains("Verification code")));

        // MineSupport.sentCode gives the code the cloud issued for this number, so the test types
        // exactly what a user would have received.
        AppHost.type("#et_code", MineSupport.sentCode("0812345678"));
        AppHost.tap("#next");
        // The bind screen must leave the top first; the profile only reflects the change after
        // pending results are delivered.
        assertTrue(MineSupport.waitUntil(() -> AppHost.top() != null && !(AppHost.top() instanceof MineActivity)));
        AppHost.deliverResults();
        // The profile masks the bound number: "0812345678" shows as "+66 081***5678", keeping the
        // first three and the last four digits.
        assertTrue(MineSupport.waitUntil(() -> AppHost.describe().contains("+66 081***5678")));
        AppHost.show("phone bound");
        assertEquals("0812345678", MineSupport.account(MineSupport.MIA).get("phone").getAsString());
    }

    @Test
    public void aWrongCodeIsToldAndLeavesThePhoneUnbound() {
        changed = MineSupport.account(MineSupport.MIA);
        MineSupport.openMine(MineSupport.MIA, MineSupport.MIA_PASSWORD);
        AppHost.tap("#head_img_layout");
        AppHost.tap("Bind");
        AppHost.tap("#protocol");
        AppHost.type("#et_account", "0812345678");
        AppHost.tap("#next");
        assertTrue(MineSupport.waitUntil(() -> AppHost.describe().contains("Verification code")));

        String code = MineSupport.sentCode("0812345678");
        // Picks a code that surely differs from the one sent: "111111" if the sent code is
        // "000000", otherwise "000000".
        AppHost.type("#et_code", code.equals("000000") ? "111111" : "000000");
        AppHost.tap("#next");
        assertTrue(MineSupport.waitUntil(
                () -> "The verification code is wrong".equals(ShadowToast.getTextOfLatestToast())));
        // A refused code must leave the stored phone empty and keep the user on the code step.
        assertEquals("", MineSupport.account(MineSupport.MIA).get("phone").getAsString());
        assertTrue(AppHost.describe().contains("Verification code"));
    }

    @Test
    public void theEmailIsChangedWithBothCodesFromTheCloud() {
        // The DEMO record is restored in finally rather than in tearDown, since the change
        // rewrites both its account and email fields and later DEMO sign-ins need the original
        // value.
        JsonObject demo = MineSupport.account(MineSupport.DEMO);
        try {
            MineSupport.openMine(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
            AppHost.tap("#head_img_layout");
            // The second tap on Change reaches the step that sends a code to the current address,
            // which is what the wait below expects.
            AppHost.tap("Change");
            AppHost.tap("Change");
            assertTrue(MineSupport.waitUntil(() -> AppHost.describe().contains("Verification code")));
            AppHost.type("#et_code", MineSupport.sentCode(MineSupport.DEMO));
            AppHost.tap("#next");
            // the current address proven: the same screen asks for the new one
            assertTrue(MineSupport.waitUntil(() -> AppHost.describe().contains("Enter the new e-mail")));
            AppHost.tap("#protocol");
            AppHost.type("#et_account", "demo2@example.com");
            AppHost.tap("#next");
            assertTrue(MineSupport.waitUntil(() -> AppHost.describe().contains("demo2@example.com")));
            AppHost.type("#et_code", MineSupport.sentCode("demo2@example.com"));
            AppHost.tap("#next");
            assertTrue(MineSupport.waitUntil(() -> AppHost.top() != null && !(AppHost.top() instanceof MineActivity)));
            AppHost.deliverResults();
            assertTrue(MineSupport.waitUntil(() -> AppHost.describe().contains("de***@example.com")));
            AppHost.show("e-mail changed");
            assertEquals("demo2@example.com", demo.get("email").getAsString());
        } finally {
            demo.addProperty("account", MineSupport.DEMO);
            demo.addProperty("email", MineSupport.DEMO);
        }
    }

    @Test
    public void theNicknameTheCloudHoldsShowsAfterARestart() {
        changed = MineSupport.account(MineSupport.MIA);
        MineSupport.openMine(MineSupport.MIA, MineSupport.MIA_PASSWORD);
        assertTrue(AppHost.describe().contains("Mia"));
        // The cloud record changes while the app still shows "Mia". The profile must therefore
        // show the cloud's value after the restart, not the one it showed before.
        changed.addProperty("nickname", "Mia Lee");
        AppHost.closeAll();
        // a signed-in start lands on the main screen again
        MineSupport.relaunch();
        AppHost.tap("#main_tab_mine");
        AppHost.tap("#head_img_layout");
        // Polls until the field holds the new name, because the profile may open before that value
        // is in place.
        assertTrue(MineSupport.waitUntil(() -> "Mia Lee".equals(text(com.tellaza.pad.mine.R.id.nickname_tv))));
        assertTrue(AppHost.describe().contains("Mia Lee"));
    }

    @Test
    public void anAccountThatExistsIsNotBoundAgain() {
        // Gives DEMO the phone that MIA will try to bind, so the bind runs into a number that
        // another account already holds; finally clears it again.
        JsonObject other = MineSupport.state().account(MineSupport.DEMO);
        other.addProperty("phone", "0899999999");
        try {
            MineSupport.openMine(MineSupport.MIA, MineSupport.MIA_PASSWORD);
            AppHost.tap("#head_img_layout");
            AppHost.tap("Bind");
            AppHost.tap("#protocol");
            AppHost.type("#et_account", "0899999999");
            AppHost.tap("#next");
            // A plain settle is enough here, because the expected outcome is that nothing moves
            // on: the bind screen stays and a toast names the conflict.
            AppHost.settle();
            assertTrue(AppHost.top() instanceof MineActivity);
            assertTrue(AppHost.describe().contains("Bind phone number"));
            assertEquals(AppHost.top().getString(com.common.view.R.string.mobile_common_bec_account_exist),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            other.addProperty("phone", "");
        }
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        MineSupport.openMine(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
        AppHost.tap("Settings");
        AppHost.tap("Log out");
        AppHost.show("logout prompt");
        AppHost.tap("Confirm");
        assertTrue(MineSupport.waitUntil(() -> AppHost.top() instanceof LoginActivity));
        AppHost.show("after logout");
        // After logout the stored access token reads as an empty string.
        assertEquals("", AccountManager.getService().getAccessToken());
    }
}
