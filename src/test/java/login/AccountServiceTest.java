/*
 * Robolectric tests of the account service that AccountManager hands out. The first test signs the
 * demo account in through the login screen and reads the token, id, email, country and links from
 * the service. It then signs out and expects to land on LoginActivity again. The second test signs
 * in a new account whose email is empty, then has another page open the code screen to bind an
 * address. Both tests begin at LoginSupport.startAtLogin and rely on the shared clean-up to leave
 * the next test signed out.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.tellaza.login.component.LoginActivity;
import com.tellaza.login.component.fragment.VerificationFragment;
import com.tellaza.login.component.provider.AccountProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.account.AccountManager;
import app.login.init.LoginModuleInit;
import app.user.account.LoginModuleService;
import app.util.CountryHelper;
import core.ui.verify.callback.VerifyCodeCallback;
import core.user.account.service.AccountService;
import host.AppHost;

/** The app-wide account service: the routes, the signed-in account, sign-out, the code screen for other pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    /**
     * Starts the cloud once for the whole class, before any test asks it for accounts or codes.
     */
    @BeforeClass
    public static void startCloud() {
        AppHost.cloud();
    }

    /**
     * Runs after every test so the next one starts signed out, with its screens closed and no
     * session in the API client.
     */
    @After
    public void cleanUp() {
        LoginSupport.cleanUp();
    }

    @Test
    public void accountServiceAnswersForTheSignedInAccountUntilSignOut() {
        Activity login = LoginSupport.startAtLogin();
        AccountService service = AccountManager.getService();
        assertTrue(service instanceof AccountProvider);
        // The test expects building and navigating this route path to return a LoginModuleService
        // object rather than opening a screen.
        assertTrue(ARouter.getInstance().build("/login/activity/LoginActivity").navigation() instanceof LoginModuleService);
        // Before sign-in the service reports an empty token rather than null.
        assertEquals("", service.getAccessToken());
        // the country list of the cloud, loaded at start ("title" rows are the cloud's letter headers)
        new LoginModuleInit().doInit(login.getApplication());
        // Lets the asynchronous country load finish before the list is read.
        AppHost.settle();
        boolean fromCloud = false;
        for (Map<String, String> country : CountryHelper.getCountries()) {
            // The |= keeps the flag true once any row carries "title", so a single header row is
            // enough to pass.
            fromCloud |= "title".equals(country.get("value"));
        }
        assertTrue(fromCloud);

        AppHost.type("#et_account", LoginSupport.DEMO);
        AppHost.type("#et_pwd", LoginSupport.DEMO_PASSWORD);
        AppHost.tap("Log in");
        assertFalse(service.getAccessToken().isEmpty());
        // The demo account is expected to hold user id 1 in the cloud.
        assertEquals(1L, service.getUserId());
        assertEquals(LoginSupport.DEMO, service.getUserInfo().getEmail());
        assertEquals("US", service.getCountryCode());
        assertFalse(service.isBindingRequired());
        assertTrue(service.getPrivacyPolicyUrl().startsWith("http"));
        assertTrue(service.getUserRegisterProtocol().startsWith("http"));

        // Signs out through the user manager with the login activity as context. The token must
        // then be empty again, and the next screen followed must be LoginActivity.
        AccountManager.userManager().logout(login);
        assertEquals("", service.getAccessToken());
        assertTrue(AppHost.follow() instanceof LoginActivity);
    }

    @Test
    public void codeScreenOpenedForAnotherPageBindsAnEmail() {
        JsonObject account = LoginSupport.newAccount("Right123");
        // Clearing the email gives the bind step an account with no address yet.
        account.addProperty("email", "");
        LoginSupport.startAtLogin();
        AppHost.type("#et_account", account.get("account").getAsString());
        AppHost.type("#et_pwd", "Right123");
        AppHost.tap("Log in");

        // Opens a second LoginActivity only to use its first fragment as the host for the code
        // screen.
        FragmentActivity page = (FragmentActivity) AppHost.launch(LoginActivity.class, null);
        Fragment login = page.getSupportFragmentManager().getFragments().get(0);
        String email = "bound" + System.nanoTime() % 100000 + "@example.com";
        // Asks the cloud to send a "BindAccount" code to the address. The callback does nothing,
        // because the code is later read from the cloud's log.
        AccountManager.getService().getValidCodeAsync("email", email, "BindAccount", "", new common.callback.account.AccountCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        // The request must reach the cloud and be logged before sentCode can find the code.
        AppHost.settle();
        // A one-element array lets the anonymous callback record success, since it can only
        // capture effectively final locals.
        final boolean[] verified = new boolean[1];
        // The code screen is expected to replace the host fragment at index 0 of the page's
        // fragment list.
        AccountManager.getService().verifyByFragment(login, "Email", "BindAccount", email, "", new VerifyCodeCallback() {
            @Override
            public void onSuccess() {
                verified[0] = true;
            }

            @Override
            public void onFail() {
            }
        });
        AppHost.settle();
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof VerificationFragment);
        AppHost.type("#et_code", LoginSupport.sentCode(email));
        AppHost.tap("Next");

        assertTrue(verified[0]);
        // The bound address is expected in the account object that newAccount registered with the
        // cloud.
        assertEquals(email, account.get("email").getAsString());
        assertNotNull(page.getSupportFragmentManager().getFragments().get(0));
    }
}
