/*
 * Tests sign-up and password reset. Each flow fills its form, passes through VerificationFragment
 * with the code read from the cloud's log, and ends signed in on the main screen. The refusal test
 * checks the order of the errors: mismatched passwords first, then an account that already exists,
 * then a wrong code. The reset test signs out halfway to show that only the new password still
 * works. The current step is always the last fragment of the top activity.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.tellaza.login.component.ForgetPwdActivity;
import com.tellaza.login.component.RegisterActivity;
import com.tellaza.login.component.fragment.ImmediatelyRegisterFragment;
import com.tellaza.login.component.fragment.SelectCountryFragment;
import com.tellaza.login.component.fragment.VerificationFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

/** Sign-up and password reset: each through the code screen, then the automatic sign-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest {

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
    public void newAccountIsRegisteredThenSignsIn() {
        String name = "new" + System.nanoTime() % 1000000 + "@example.com";
        LoginSupport.startAtLogin();
        AppHost.tap("Sign up");
        assertTrue(AppHost.top() instanceof RegisterActivity);
        assertTrue(fragment() instanceof SelectCountryFragment);
        // Goes past country selection with the default, which is why the cloud account later holds
        // "US".
        AppHost.tap("Next");
        assertTrue(fragment() instanceof ImmediatelyRegisterFragment);
        fillForm(name, "Secret123", "Secret123");
        AppHost.tap("Next");
        assertTrue(fragment() instanceof VerificationFragment);

        AppHost.type("#et_code", LoginSupport.sentCode(name));
        AppHost.tap("Next");
        // Delivers the pending activity results so the flow can go on to the automatic sign-in.
        AppHost.deliverResults();

        JsonObject account = LoginSupport.cloud().account(name);
        assertNotNull(account);
        assertEquals("Secret123", account.get("password").getAsString());
        assertEquals("US", account.get("country").getAsString());
        assertTrue(LoginSupport.signedIn());
        assertEquals(name, app.account.AccountManager.getInstance().getEmail());
        assertTrue(LoginSupport.onMainScreen());
    }

    @Test
    public void signUpTakesAPasswordOfLettersAndCommonSymbols() {
        String name = "sym" + System.nanoTime() % 1000000 + "@example.com";
        LoginSupport.startAtLogin();
        AppHost.tap("Sign up");
        AppHost.tap("Next");
        // letters and symbols such as "!" are two kinds, so the password is strong enough
        fillForm(name, "secret!!x", "secret!!x");
        AppHost.tap("Next");
        assertTrue(fragment() instanceof VerificationFragment);
    }

    @Test
    public void signUpRefusesATakenAccountMismatchedPasswordsAndAWrongCode() {
        LoginSupport.startAtLogin();
        AppHost.tap("Sign up");
        AppHost.tap("Next");
        // The account is taken and the passwords differ; the mismatch is expected to be reported
        // first.
        fillForm(LoginSupport.DEMO, "Secret123", "Secret124");
        AppHost.tap("Next");
        assertEquals(AppHost.top().getString(com.common.view.R.string.mobile_common_pwd_not_match),
                ShadowToast.getTextOfLatestToast());

        // With the passwords matching, the cloud's refusal of the taken account shows next, and
        // the form stays on the same step.
        AppHost.type("#et_re_pwd", "Secret123");
        AppHost.tap("Next");
        assertEquals(LoginSupport.DEMO + " already has an account", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment() instanceof ImmediatelyRegisterFragment);

        String name = "typo" + System.nanoTime() % 1000000 + "@example.com";
        // Swaps in a new account name, so Next gets past the form and sends a code.
        AppHost.type("#et_account", name);
        AppHost.tap("Next");
        String code = LoginSupport.sentCode(name);
        // Types a code that surely differs from the sent one: "111111" when the real code is
        // "000000", otherwise "000000".
        AppHost.type("#et_code", code.equals("000000") ? "111111" : "000000");
        AppHost.tap("Next");
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());
        // A wrong code must not create the account.
        assertEquals(null, LoginSupport.cloud().account(name));
    }

    @Test
    public void passwordResetLetsTheAccountSignInWithTheNewPasswordOnly() {
        JsonObject account = LoginSupport.newAccount("Before123");
        String name = account.get("account").getAsString();
        LoginSupport.startAtLogin();
        AppHost.type("#et_account", name);
        // The account typed on the login page is entered again on the reset screen.
        AppHost.tap("#tv_forget_pwd");
        assertTrue(AppHost.top() instanceof ForgetPwdActivity);
        AppHost.type("#account_username", name);
        AppHost.type("#account_pwd", "After1234");
        AppHost.type("#account_re_pwd", "After1234");
        AppHost.tap("Next");
        assertTrue(fragment() instanceof VerificationFragment);
        AppHost.type("#et_code", LoginSupport.sentCode(name));
        AppHost.tap("Next");
        AppHost.deliverResults();

        // The cloud's account object must now hold the new password.
        assertEquals("After1234", account.get("password").getAsString());
        assertTrue(LoginSupport.signedIn());
        assertTrue(LoginSupport.onMainScreen());

        // Signs out and closes everything so the old and new passwords can be tried from a fresh
        // start.
        LoginSupport.cleanUp();
        LoginSupport.startAtLogin();
        AppHost.type("#et_account", name);
        AppHost.type("#et_pwd", "Before123");
        AppHost.tap("Log in");
        // The old password must fail, and only the new one signs in.
        assertFalse(LoginSupport.signedIn());
        AppHost.type("#et_pwd", "After1234");
        AppHost.tap("Log in");
        assertTrue(LoginSupport.signedIn());
    }

    /**
     * Fills the sign-up form and taps #protocol. The two password arguments are separate so a test
     * can make them differ.
     */
    private static void fillForm(String account, String password, String again) {
        AppHost.type("#et_account", account);
        AppHost.type("#et_pwd", password);
        AppHost.type("#et_re_pwd", again);
        AppHost.tap("#protocol");
    }

    /**
     * Returns the most recently added fragment of the top activity, which is taken as the flow's
     * current step.
     */
    private static androidx.fragment.app.Fragment fragment() {
        java.util.List<androidx.fragment.app.Fragment> fragments =
                ((FragmentActivity) AppHost.top()).getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }
}
