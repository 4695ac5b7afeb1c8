/*
 * Tests sign-in without a password. A Facebook account set with setTestAccount is either linked,
 * which reaches the main screen, or refused with a toast. A login code shown on the tablet signs
 * in once its cloud record is marked as confirmed, and the app picks this up while its timers run.
 * Each test starts at the login screen.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

/** Sign-in without the password: with a third-party account, and with a code a signed-in phone confirms. */
@RunWith(RobolectricTestRunner.class)
public class OtherSignInTest {

    /**
     * Starts the cloud once for the class.
     */
    @BeforeClass
    public static void startCloud() {
        AppHost.cloud();
    }

    @After
    public void cleanUp() {
        // Clears the test Facebook account so the next test does not inherit it.
        LoginManager.getInstance().setTestAccount(null);
        LoginSupport.cleanUp();
    }

    @Test
    public void thirdPartySignInReachesTheMainScreen() {
        // The test expects "fb-demo" to be linked to the demo account.
        LoginManager.getInstance().setTestAccount("fb-demo");
        LoginSupport.startAtLogin();
        AppHost.tap("#facebook_btn");
        AppHost.settle();
        AppHost.follow();
        assertTrue(LoginSupport.signedIn());
        assertEquals(LoginSupport.DEMO, app.account.AccountManager.getInstance().getEmail());
        assertTrue(LoginSupport.onMainScreen());
    }

    @Test
    public void thirdPartyAccountNotLinkedIsRefused() {
        LoginManager.getInstance().setTestAccount("fb-stranger");
        LoginSupport.startAtLogin();
        AppHost.tap("#facebook_btn");
        AppHost.settle();
        assertFalse(LoginSupport.signedIn());
        assertEquals("This facebook account is not linked to an account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeConfirmedOnAPhoneSignsIn() {
        LoginSupport.startAtLogin();
        AppHost.tap("#icon_qrcode");
        String code = ((TextView) AppHost.find("#tv_qr_code")).getText().toString();
        // Gets the cloud's record for the code shown on screen so the test can change its status.
        JsonObject qr = LoginSupport.cloud().find("qrCodes", "loginCode", code);
        // Lets the app's polling run for a while, and it must not sign in before confirmation.
        LoginSupport.waitFor(2500);
        assertFalse(LoginSupport.signedIn());

        // a signed-in phone confirms the code
        qr.addProperty("status", "login");
        // Marks the code as confirmed for the demo account, then lets the polling run again and
        // follows to the next screen.
        qr.addProperty("account", LoginSupport.DEMO);
        LoginSupport.waitFor(2500);
        AppHost.follow();
        assertTrue(LoginSupport.signedIn());
        assertTrue(LoginSupport.onMainScreen());
    }
}
