/*
 * Drives the app's dialog helpers through a FragmentActivity: each test shows a dialog, taps a
 * button by its visible text and logs what the listeners receive. The logs are compared in string
 * form. The assertions fix the ids the listeners get (1 for the right or single button, 0 for the
 * left) and that a tap closes the dialog and removes its tagged fragment. They also check that a
 * ticked never-remind box reaches the listener as true. The multi-choice test further checks the
 * callback order and closing from outside with dismissMobileDialog.
 */
package uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.AlertDialogs;
import app.dialog.TipDialogs;

import com.common.view.R;
import com.common.view.common_view.LCAlertDialog;
import com.common.view.common_view.dialog.DHMultiChoiceDialog;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog kit as the app's areas call it: alert, single-button, tip and multi-choice dialogs,
 * their buttons and callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogKitTest {

    /**
     * Each test starts its own FragmentActivity, because the assertions look dialog fragments up
     * through its support fragment manager.
     */
    private static FragmentActivity host() {
        return AppHost.launch(FragmentActivity.class, new Intent());
    }

    @Test
    public void alertDialogReportsTheTappedButtonAndCloses() {
        FragmentActivity activity = host();
        List<String> clicks = new ArrayList<>();
        // The first text and listener belong to the right button, which logs its id and
        // never-remind flag; the second pair belongs to the left, which logs only its id. The last
        // argument is the fragment tag the later lookups use.
        AlertDialogs.INSTANCE.showAlertDialog(activity,
                R.string.common_confirm, (d, id, neverRemind) -> clicks.add("right " + id + " " + neverRemind),
                R.string.common_cancel, (d, id, neverRemind) -> clicks.add("left " + id),
                "Delete the recording?", "Delete", "deleteTag");
        AppHost.settle();
        String screen = AppHost.show("alert-dialog");
        assertTrue(screen, screen.contains("Delete the recording?") && screen.contains("Cancel"));

        // Confirm is the right button: it reports id 1 and false, because this dialog has no
        // never-remind box. Afterwards neither a showing dialog nor the tagged fragment remains.
        AppHost.tap("Confirm");
        assertEquals("[right 1 false]", clicks.toString());
        assertNull(AppHost.dialog());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("deleteTag"));

        // the same tag again: the new dialog replaces the old one; the left button reports 0
        AlertDialogs.INSTANCE.showAlertDialog(activity, R.string.common_confirm, null,
                R.string.common_cancel, (d, id, neverRemind) -> clicks.add("left " + id), "Again?", "Delete", "deleteTag");
        AppHost.settle();
        // The right listener was passed as null here, and only the left tap is logged, appending
        // "left 0" after the first entry.
        AppHost.tap("Cancel");
        assertEquals("[right 1 false, left 0]", clicks.toString());
    }

    @Test
    public void singleButtonAndNeverRemindReachTheListener() {
        FragmentActivity activity = host();
        List<String> clicks = new ArrayList<>();
        AlertDialogs.INSTANCE.showSingleButtonDialog(activity, (d, id, nr) -> clicks.add("single " + id),
                "Note", "The download finished.", "OK", false);
        AppHost.settle();
        assertTrue(AppHost.describe().contains("The download finished."));
        AppHost.tap("OK");
        assertEquals("[single 1]", clicks.toString());

        // Setting a never-remind text on the builder adds a checkbox to the dialog; the dialog is
        // then shown with a null tag.
        LCAlertDialog dialog = new LCAlertDialog.Builder(activity).setMessage("Play on cellular data?")
                .setNeverRemindText(R.string.mobile_common_common_never_remind)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.common_confirm, (d, id, nr) -> clicks.add("remind " + nr)).build();
        dialog.show(activity.getSupportFragmentManager(), null);
        AppHost.settle();
        // The checkbox is found by its label and clicked before Confirm, so the right listener's
        // third argument is true.
        CheckBox box = (CheckBox) AppHost.find("Do not remind me again");
        box.performClick();
        AppHost.tap("Confirm");
        assertEquals("[single 1, remind true]", clicks.toString());
    }

    @Test
    public void tipDialogRunsTheRightListenerAndTheLeftOneDoesNothing() {
        FragmentActivity activity = host();
        Fragment page = new Fragment();
        // commitNow adds the fragment at once, so showNoCreditDialog gets a fragment that is
        // already attached to the activity.
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        List<String> clicks = new ArrayList<>();
        new TipDialogs().showNoCreditDialog(page, "demo", "secret", (d, which, more) -> clicks.add("verify " + which + " " + more));
        AppHost.settle();
        String screen = AppHost.show("tip-dialog");
        assertTrue(screen, screen.contains("Tip") && screen.contains("This device is not trusted."));
        // This dialog has no never-remind box, which is why the verify listener below receives
        // false as its third argument.
        assertFalse(screen.contains("Do not remind me again"));

        AppHost.tap("Verify now");
        assertEquals("[verify 1 false]", clicks.toString());
        assertNull(AppHost.dialog());

        // In the second round Cancel is tapped and the list must stay at one entry, so the left
        // button runs no listener yet still closes the dialog.
        new TipDialogs().showNoCreditDialog(page, "demo", "secret", (d, which, more) -> clicks.add("verify " + which));
        AppHost.settle();
        AppHost.tap("Cancel");
        assertEquals(1, clicks.size());
        assertNull(AppHost.dialog());
    }

    @Test
    public void multiChoiceDialogReportsAChoiceAndItsLastItemOnlyCloses() {
        FragmentActivity activity = host();
        List<String> events = new ArrayList<>();
        DHMultiChoiceDialog.ChoiceListener choices = (d, pos) -> events.add("choice " + pos);
        // The arguments are the dismiss listener, the choice listener and a third callback logged
        // as bound; the expected order puts bound before the choice.
        AlertDialogs.INSTANCE.showMultiChoiceDialog(activity, d -> events.add("dismissed"), choices, () -> events.add("bound"));
        AppHost.settle();
        String screen = AppHost.show("multi-choice");
        assertTrue(screen, screen.contains("Play on cellular data") && screen.contains("Always")
                && screen.contains("Once") && screen.contains("Cancel"));

        // Tapping Once reports position 1 and then dismisses, and the fragment tagged
        // MobileAlertDialog is gone.
        AppHost.tap("Once");
        assertEquals("[bound, choice 1, dismissed]", events.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MobileAlertDialog"));

        events.clear();
        AlertDialogs.INSTANCE.showMultiChoiceDialog(activity, d -> events.add("dismissed"), choices, null);
        AppHost.settle();
        // Cancel only dismisses, so no choice entry appears, and a null third callback is
        // accepted.
        AppHost.tap("Cancel");
        assertEquals("[dismissed]", events.toString());

        // dismissMobileDialog closes it from outside
        AlertDialogs.INSTANCE.showMultiChoiceDialog(activity, null, choices, null);
        AppHost.settle();
        View choiceList = AppHost.find("#rv_multi_choice");
        // Three rows back the list, matching Always, Once and Cancel on screen.
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) choiceList).getAdapter().getItemCount());
        // Even with a null dismiss listener, closing from outside removes the tagged fragment.
        AlertDialogs.INSTANCE.dismissMobileDialog(activity);
        AppHost.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MobileAlertDialog"));
    }
}
