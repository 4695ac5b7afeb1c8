/*
 * Tests the country picker. One test opens it from the login page, jumps with the index bar and
 * picks a row. Another opens it as the profile's screen and checks that the pick is saved in the
 * cloud and locally. A third fills it from the device location. Rows are found by name through the
 * picker fragment's own country list, and that index is used directly as the ListView position.
 * The index bar is driven with raw touch events followed by a settle.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.common.view.common_view.bean.CountryInfo;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.gson.JsonObject;
import com.tellaza.login.component.SearchCountryActivity;
import com.tellaza.login.component.fragment.SearchCountryFragment;
import com.tellaza.login.component.widget.IndexBar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.account.AccountManager;
import host.AppHost;

/** The country screen: the A-Z list from the cloud, from the login page and from the profile, and the pick by location. */
@RunWith(RobolectricTestRunner.class)
public class CountryTest {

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
    public void countryPickedOnTheLoginPageWithTheIndexBar() {
        LoginSupport.startAtLogin();
        AppHost.tap("#layout_country");
        SearchCountryFragment screen = searchScreen();
        ListView list = (ListView) AppHost.find("#country_list");
        // The list is expected to show exactly as many rows as the cloud's "countries" list has.
        assertEquals(LoginSupport.cloud().list("countries").size(), list.getAdapter().getCount());

        IndexBar bar = (IndexBar) AppHost.find("#country_index_bar");
        // Touches the middle of the section at index 9: with 26 sections and a bar 520 pixels
        // high, y is 520 * 9.5 / 26 = 190, inside the band from 180 to 200.
        touch(bar, bar.getHeight() * 9.5f / bar.getSections().length);
        int japan = row(screen, "Japan");
        // The index jump is expected to leave the row just before Japan as the first visible one.
        assertEquals(japan - 1, list.getFirstVisiblePosition());

        // performItemClick takes a null view and uses the row index both as position and as id.
        list.performItemClick(null, japan, japan);
        AppHost.settle();
        AppHost.tap("#sure_btn");
        // The save button is found by its string resource text, not by an id.
        AppHost.tap(AppHost.top().getString(com.common.view.R.string.common_save));
        // After saving, the login page's country field must read Japan.
        assertEquals("Japan", ((TextView) AppHost.find("#country_name")).getText().toString());
    }

    @Test
    public void countryChangedFromTheProfileIsSavedInTheCloud() {
        JsonObject account = LoginSupport.newAccount("Right123");
        LoginSupport.startAtLogin();
        AppHost.type("#et_account", account.get("account").getAsString());
        AppHost.type("#et_pwd", "Right123");
        AppHost.tap("Log in");

        // The PAGE_FROM extra makes the screen behave as it does when opened from the profile.
        Activity country = AppHost.launch(SearchCountryActivity.class,
                new Intent().putExtra("PAGE_FROM", "UserInfoFragment"));
        int france = row(searchScreen(), "France");
        ((ListView) AppHost.find("#country_list")).performItemClick(null, france, france);
        AppHost.tap("#sure_btn");
        AppHost.tap(country.getString(com.common.view.R.string.common_save));

        // The cloud's copy of the account and the local AccountManager must both hold the new
        // code.
        assertEquals("FR", account.get("country").getAsString());
        assertEquals("FR", AccountManager.getInstance().getCountryCode());
        // The screen is expected to end with result code 1 and to finish itself.
        assertEquals(1, shadowOf(country).getResultCode());
        assertTrue(country.isFinishing());
    }

    @Test
    public void countryPickedByLocation() {
        Context app = RuntimeEnvironment.getApplication();
        // The permissions are granted and the GPS provider is enabled before the test position is
        // set, so the location button can read a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FusedLocationProviderClient.setTestLocation(48.86, 2.35);

        LoginSupport.startAtLogin();
        AppHost.tap("#layout_country");
        AppHost.tap("#location_iv");
        // Lets up to five seconds of app timers run while the position is looked up.
        LoginSupport.waitFor(5000);

        String located = ((TextView) AppHost.find("#current_location")).getText().toString();
        // endsWith allows text before the country name, and the displayed text is passed as the
        // failure message.
        assertTrue(located, located.endsWith("France"));
        assertEquals("France", ((TextView) AppHost.find("#country_input")).getText().toString());
    }

    /**
     * Returns the first SearchCountryFragment on the top activity and fails the test if there is
     * none.
     */
    private static SearchCountryFragment searchScreen() {
        for (androidx.fragment.app.Fragment f : ((FragmentActivity) AppHost.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchCountryFragment) {
                return (SearchCountryFragment) f;
            }
        }
        throw new AssertionError("no country screen");
    }

    /**
     * Linear search of the fragment's country list by exact name; the returned index doubles as
     * the ListView position, and a name that is missing fails the test.
     */
    private static int row(SearchCountryFragment screen, String name) {
        for (int i = 0; i < screen.getCountries().size(); i++) {
            CountryInfo.CountryBean bean = screen.getCountries().get(i);
            if (name.equals(bean.getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Sends a down and then an up at x = 5 with the same timestamp, then settles so the list
     * scroll takes effect.
     */
    private static void touch(IndexBar bar, float y) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        AppHost.settle();
    }
}
