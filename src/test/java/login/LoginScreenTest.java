/*
 * Tests the login screen from a launcher start. It covers the demo sign-in and the main screen,
 * the disabled button and the cloud's refusal, the image code after three wrong passwords, the
 * slider check, and trusting a new terminal with a code. It also checks a restart that signs in
 * again from the saved token. Most tests create a fresh account with LoginSupport.newAccount and
 * change its cloud fields to force one check.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tellaza.login.component.LoginActivity;
import com.tellaza.login.component.fragment.AccountLoginFragment;
import com.tellaza.login.component.fragment.VerificationFragment;
import com.tellaza.login.component.widget.LCImageValidCodeDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.FragmentActivity;

import host.AppHost;

/** The login screen: from the start, sign-in and its refusals and checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * Starts the cloud once for the class.
     */
    @BeforeClass
    public static void startCloud() {
        AppHost.cloud();
    }

    /**
     * Signs out and closes the screens after each test.
     */
    @After
    public void cleanUp() {
        LoginSupport.cleanUp();
    }

    @Test
    public void startWithoutTokenShowsLoginAndSignInReachesMainScreen() {
        Activity login = LoginSupport.startAtLogin();
        assertTrue(login instanceof LoginActivity);
        // A launcher start without a token must show AccountLoginFragment first.
        assertTrue(((FragmentActivity) login).getSupportFragmentManager().getFragments().get(0) instanceof AccountLoginFragment);

        AppHost.type("#et_account", LoginSupport.DEMO);
        AppHost.type("#et_pwd", LoginSupport.DEMO_PASSWORD);
        AppHost.tap("Log in");

        assertTrue(LoginSupport.onMainScreen());
        // The default passed here is true, so the assertion only holds if the main screen's intent
        // carries the extra set to false.
        assertFalse(AppHost.top().getIntent().getBooleanExtra("splash2Main", true));
        assertTrue(login.isFinishing());
        assertTrue(LoginSupport.signedIn());
        assertEquals(LoginSupport.DEMO, app.account.AccountManager.getInstance().getEmail());
    }

    @Test
    public void wrongPasswordShowsTheCloudsErrorAndEmptyFieldsKeepLoginOff() {
        LoginSupport.startAtLogin();
        // Looks the button up by its text so its enabled state can be checked while typing.
        View login = AppHost.find("Log in");
        AppHost.type("#et_account", LoginSupport.DEMO);
        assertFalse(login.isEnabled());
        // A password of spaces alone must keep the button disabled.
        AppHost.type("#et_pwd", "   ");
        assertFalse(login.isEnabled());

        AppHost.type("#et_pwd", "Wrong123");
        assertTrue(login.isEnabled());
        AppHost.tap("Log in");
        // The toast shows the error text the cloud returned.
        assertEquals("Wrong account name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginSupport.signedIn());
        assertFalse(LoginSupport.onMainScreen());
    }

    @Test
    public void imageCodeAfterThreeWrongPasswords() {
        // A fresh account keeps the failed-attempt count away from the demo account.
        JsonObject account = LoginSupport.newAccount("Right123");
        String name = account.get("account").getAsString();
        LoginSupport.startAtLogin();
        AppHost.type("#et_account", name);
        AppHost.type("#et_pwd", "Wrong123");
        for (int i = 0; i < 3; i++) {
            AppHost.tap("Log in");
        }
        // After three failures even the right password must bring up the image code dialog instead
        // of signing in.
        AppHost.type("#et_pwd", "Right123");
        AppHost.tap("Log in");
        assertNotNull(imageDialog());
        assertFalse(LoginSupport.signedIn());
        // Lets the dialog's timers run before typing into it.
        LoginSupport.waitFor(1000);

        // Picks a code that surely differs from the real one: "1111" when the real code is "0000",
        // otherwise "0000".
        AppHost.type("#et_user_input", "0000".equals(LoginSupport.imageCode()) ? "1111" : "0000");
        AppHost.tap("Confirm");
        // A wrong code must leave the dialog open.
        assertNotNull(imageDialog());
        LoginSupport.waitFor(1000);
        // Reads the latest image code from the log again, so a code made after the wrong try is
        // the one typed.
        AppHost.type("#et_user_input", LoginSupport.imageCode());
        AppHost.tap("Confirm");
        // Confirming the code does not sign in by itself, so the login is tried once more.
        AppHost.tap("Log in");
        assertTrue(LoginSupport.signedIn());
    }

    @Test
    public void sliderCaptchaThenSignIn() {
        JsonObject account = LoginSupport.newAccount("Right123");
        // This cloud field makes the sign-in demand a slider check first.
        account.addProperty("riskCheck", "slider");
        LoginSupport.startAtLogin();
        AppHost.type("#et_account", account.get("account").getAsString());
        AppHost.type("#et_pwd", "Right123");
        AppHost.tap("Log in");
        AppHost.settle();
        // Follows to the screen the check opened.
        AppHost.follow();
        // the slider stand-in passes; the check goes to the cloud and the sign-in is tried again
        assertTrue(LoginSupport.signedIn());
        assertTrue(LoginSupport.onMainScreen());
    }

    @Test
    public void untrustedTerminalIsTrustedWithACodeThenSignsIn() {
        JsonObject account = LoginSupport.newAccount("Right123");
        // Turns on the terminal check, and an empty terminal list leaves this device untrusted.
        account.addProperty("trustCheck", true);
        account.add("terminals", new JsonArray());
        String name = account.get("account").getAsString();
        LoginSupport.startAtLogin();
        AppHost.type("#et_account", name);
        AppHost.type("#et_pwd", "Right123");
        AppHost.tap("Log in");
        // With the device untrusted, the correct password alone must not sign in.
        assertFalse(LoginSupport.signedIn());

        AppHost.tap("Verify now");
        FragmentActivity screen = (FragmentActivity) AppHost.top();
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof VerificationFragment);
        AppHost.type("#et_code", LoginSupport.sentCode(name));
        AppHost.tap("Next");
        AppHost.settle();
        AppHost.follow();

        // The verified device must now be the account's one trusted terminal.
        assertEquals(1, account.getAsJsonArray("terminals").size());
        assertTrue(LoginSupport.signedIn());
        assertTrue(LoginSupport.onMainScreen());
    }

    @Test
    public void signedInAppStartsAgainOnTheMainScreen() {
        LoginSupport.startAtLogin();
        AppHost.type("#et_account", LoginSupport.DEMO);
        AppHost.type("#et_pwd", LoginSupport.DEMO_PASSWORD);
        AppHost.tap("Log in");
        AppHost.closeAll();
        // Clears the API session, so the restart cannot reuse it.
        app.cynovik.ApiClient.getInstance().setSessionId(null);

        // a new start: the saved token signs in again
        AppHost.launch(com.lc.pad.SplashActivity.class, new android.content.Intent(android.content.Intent.ACTION_MAIN));
        // Gives the restart up to ten settle-and-follow rounds to reach the main screen.
        assertTrue(LoginSupport.waitUntil(LoginSupport::onMainScreen));
        assertTrue(LoginSupport.signedIn());
    }

    /**
     * Returns the image code dialog by its fragment tag, or null when it is not shown.
     */
    private static LCImageValidCodeDialog imageDialog() {
        return (LCImageValidCodeDialog) ((FragmentActivity) AppHost.top()).getSupportFragmentManager()
                .findFragmentByTag("IMAGE_VALID_CODE_DIALOG");
    }
}
