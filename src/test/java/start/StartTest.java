/*
 * Covers the app's start. A launch from the launcher intent shows the declaration dialog while the
 * stored IS_NEED_DECLARE_TIP flag reads true, with true as the read's default. Agreeing stores
 * false, so the next launch skips the dialog. Disagreeing swaps the dialog for an exit alert whose
 * Cancel brings it back and leaves the flag true, and rebuilding the screen from saved state
 * leaves a single declaration. A last test checks that the init tasks on thread 0 ran, waiting for
 * the pooled one.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import app.cynovik.CynoVikApplication;
import app.init.task.AbstractInitTask;
import app.init.task.InitManager;
import app.init.task.InitTask;
import app.iot.startup.IotStartupTask;

import com.common.view.common_view.LCAlertDialog;
import com.common.view.common_view.base.DeclareDialog;
import com.lc.pad.SplashActivity;
import com.tellaza.pad.db.utils.MMKVHelper;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


/** The start: App.onCreate, then SplashActivity's chain. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void cloud() {
        // Starts the shared cloud once, before any test of the class.
        AppHost.cloud();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static boolean shows(Class<?> type) {
        for (Fragment f : ((FragmentActivity) AppHost.top()).getSupportFragmentManager().getFragments()) {
            // Only fragments that are currently added count as shown.
            if (type.isInstance(f) && f.isAdded()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstLaunchShowsTheDeclarationAndAgreeingSkipsItNextTime() {
        AppHost.launch(SplashActivity.class, launcher());
        assertTrue(shows(DeclareDialog.class));

        AppHost.tap("Agree");
        // The read defaults to true, so false proves that agreeing stored the flag; a missing key
        // would read true.
        assertFalse(MMKVHelper.getInstance().decodeBool("IS_NEED_DECLARE_TIP", true));

        AppHost.launch(SplashActivity.class, launcher());
        // The second launch reads the stored false and skips the dialog.
        assertFalse(shows(DeclareDialog.class));
    }

    private static List<DeclareDialog> declarations(FragmentActivity activity) {
        List<DeclareDialog> shown = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeclareDialog && f.isAdded()) {
                shown.add((DeclareDialog) f);
            }
        }
        return shown;
    }

    @Test
    public void aDeclarationRestoredWithItsScreenLeavesOnlyTheNewOne() {
        SplashActivity splash = AppHost.launch(SplashActivity.class, launcher());
        // the system keeps the screen's state while the declaration shows and builds the screen anew from it
        Bundle saved = new Bundle();
        // Saving while the dialog shows puts the dialog fragment into the bundle, so the rebuilt
        // activity restores it.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(splash, saved);
        // setup(saved) creates the activity from the saved state and brings it to resumed, as a
        // system rebuild does.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launcher()).setup(saved).get();
        AppHost.settle();
        List<DeclareDialog> shown = declarations(again);
        // Exactly one: a restored dialog and a newly shown one must not both be added.
        assertEquals(1, shown.size());
        // The dialog's tv_right_btn is clicked directly; the flag turning false afterwards shows
        // that it acts as agree.
        shown.get(0).requireView().findViewById(com.common.view.R.id.tv_right_btn).performClick();
        AppHost.settle();
        // After the click no declaration remains added.
        assertTrue(declarations(again).isEmpty());
        assertFalse(MMKVHelper.getInstance().decodeBool("IS_NEED_DECLARE_TIP", true));
    }

    @Test
    public void refusingAsksToExitAndCancelBringsTheDeclarationBack() {
        AppHost.launch(SplashActivity.class, launcher());
        AppHost.tap("Disagree");
        // Disagree shows the alert in place of the declaration.
        assertTrue(shows(LCAlertDialog.class));
        assertFalse(shows(DeclareDialog.class));

        AppHost.tap("Cancel");
        assertTrue(shows(DeclareDialog.class));
        // Cancel keeps the flag true, so the declaration still shows on the next launch.
        assertTrue(MMKVHelper.getInstance().decodeBool("IS_NEED_DECLARE_TIP", true));
    }

    @Test
    public void theStartRunsTheInitTasksOfTheGeneratedContainers() throws Exception {
        // App.onCreate ran thread 0; the containers come from the project's annotation processor
        AbstractInitTask inline = null;
        // Both start as null; if a task is absent, its assertion fails with a
        // NullPointerException.
        AbstractInitTask pooled = null;
        // tasksByThread is read by thread index; index 0 is the group that App.onCreate ran.
        for (InitTask task : InitManager.getInstance().tasksByThread.get(0)) {
            if (task instanceof CynoVikApplication) {
                inline = (AbstractInitTask) task;
            } else if (task instanceof IotStartupTask) {
                pooled = (AbstractInitTask) task;
            }
        }
        // The application's own task ran inline, so it is already done.
        assertTrue(inline.initialized);
        // The pooled task finishes on another thread, so it is polled every 20 ms up to 100 times,
        // about two seconds, before the final check.
        for (int i = 0; i < 100 && !pooled.initialized; i++) {
            Thread.sleep(20);
        }
        assertTrue(pooled.initialized);
    }
}
