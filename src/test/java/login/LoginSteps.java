package login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.facebook.login.LoginManager;
import com.google.android.gms.location.FusedLocationProviderClient;

import org.robolectric.RuntimeEnvironment;

import host.AppHost;

/**
 * Start-command steps of what the user sees outside the app: "code #field <account>" (types the
 * last code the cloud sent to the account), "imagecode #field" (the last image code), "facebook
 * <account>" (the account picked in the sign-in stand-in) and "location <lat> <lon>" (where the
 * tablet is).
 */
public final class LoginSteps {

    private LoginSteps() {
    }

    public static void code(String arg) {
        String[] a = arg.split(" ", 2);
        AppHost.type(a[0], LoginSupport.sentCode(a[1]));
    }

    public static void imageCode(String field) {
        AppHost.type(field, LoginSupport.imageCode());
    }

    public static void facebook(String account) {
        LoginManager.getInstance().setTestAccount(account);
    }

    public static void location(String arg) {
        String[] a = arg.split(" ");
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FusedLocationProviderClient.setTestLocation(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
    }
}
