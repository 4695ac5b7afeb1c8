/*
 * Tests the mobile-data gate that a CellularPlayController runs before playing. Every callback of
 * the gate appends a word to one shared list, so each check is a comparison of the event order.
 * The active network is switched through the Robolectric shadow of ConnectivityManager between
 * calls. Wi-Fi and a disconnected network are checked first. Then two dialog rounds show that
 * "Once" asks again on the next call, while "Always" skips the dialog from then on.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import app.module.player.callback.CellularListener;
import cellular.CellularPlayController;
import host.AppHost;

/** The mobile-data gate before live play: Wi-Fi plays, no network stops, mobile data asks (always / once). */
@RunWith(RobolectricTestRunner.class)
public class CellularGateTest {

    /**
     * The event log that every listener from listener() writes to, in order; it is cleared between
     * the two phases of the test.
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void cleanUp() {
        AppHost.closeAll();
    }

    @Test
    public void mobileDataAsksOnceThenAlwaysAllowed() {
        // A bare FragmentActivity is enough to host the gate's dialog.
        FragmentActivity activity = AppHost.launch(FragmentActivity.class, null);
        // The sound methods are left empty because only the gate's callbacks are checked.
        CellularPlayController controller = new CellularPlayController() {
            @Override
            public void closeSound(boolean checkAuthority) {
            }

            @Override
            public void openSound(boolean checkAuthority) {
            }

            @Override
            public void playByType(int sound, boolean checkAuthority) {
            }
        };

        network(ConnectivityManager.TYPE_WIFI, true);
        controller.checkCellularAndPlay(activity, listener());
        // The network type is mobile but disconnected, and the expected result is "no network"
        // rather than a dialog.
        network(ConnectivityManager.TYPE_MOBILE, false);
        controller.checkCellularAndPlay(activity, listener());
        assertEquals("[wifi, no network]", heard.toString());

        heard.clear();
        // Connected mobile data is the only case here that opens the dialog.
        network(ConnectivityManager.TYPE_MOBILE, true);
        controller.checkCellularAndPlay(activity, listener());
        // Settles so the dialog is on screen before its button is tapped.
        AppHost.settle();
        AppHost.tap("Once");
        // The test expects "Once" not to be remembered, so this second call shows the dialog
        // again.
        controller.checkCellularAndPlay(activity, listener());
        AppHost.settle();
        AppHost.tap("Always");
        controller.checkCellularAndPlay(activity, listener());
        // Trace: the Once round gives ask, shown, allowed, dismissed; the Always round gives the
        // same four words; the third call skips the dialog and reports only "always".
        assertEquals("[ask, shown, allowed, dismissed, ask, shown, allowed, dismissed, always]", heard.toString());
    }

    /**
     * Sets the active network on the top activity's ConnectivityManager. The connected flag picks
     * both the detailed and the simple state, the subtype is 0 and the network is marked
     * available.
     */
    private static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) AppHost.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * A new listener is made for each call, but all of them append to the same heard list.
     */
    private CellularListener listener() {
        return new CellularListener() {
            @Override
            public void onWifiConnected() {
                heard.add("wifi");
            }

            @Override
            public void onNetworkUnavailable() {
                heard.add("no network");
            }

            @Override
            public void onShowCellularDialog() {
                heard.add("ask");
            }

            @Override
            public void onCellularDialogShown() {
                heard.add("shown");
            }

            @Override
            public void onCellularDialogDismissed() {
                heard.add("dismissed");
            }

            @Override
            public void onCellularAlwaysAllowed() {
                heard.add("always");
            }

            @Override
            public void onCellularPlayAllowed() {
                heard.add("allowed");
            }
        };
    }
}
