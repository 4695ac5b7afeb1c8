/*
 * Checks that each container kind opens a module: the split-bundle page from startModule, its
 * debug page when debug=true, and the split and full fragments hosted in a bare FragmentActivity.
 * No JS runs, so each container is recognised by the text it shows, "React Native module: <name>
 * bundle: <path>". For pages that text comes from AppHost.describe(), and for fragments from a
 * walk over the fragment's view tree. The bundle path kept by the first open is reused as the
 * fragments' argument.
 */
package rn;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.platform.module.rn.core.container.FullRnFragment;
import app.platform.module.rn.core.container.SplitRnActivity;
import app.platform.module.rn.core.container.SplitRnDebugActivity;
import app.platform.module.rn.core.container.SplitRnFragment;
import app.rn.core.RnConfig;
import host.AppHost;

/** Job 5: the full-bundle and the split-bundle containers open, as pages and as fragments. */
@RunWith(RobolectricTestRunner.class)
public class ContainersTest {

    @After
    public void signOut() {
        Rn.signOut();
    }

    @Test
    public void splitAndDebugPagesAndBothFragmentsOpen() {
        Activity start = Rn.startSignedIn();

        Rn.dispatch(start, "lc://rn/startModule?moduleKey=sceneList&moduleName=sceneList");
        assertTrue(AppHost.top() instanceof SplitRnActivity);
        // Read after the first open has fetched and kept the bundle; the fragments below get this
        // same path.
        String kept = RnConfig.getInstance().getAppBundlePath("sceneList");
        assertTrue(AppHost.describe().contains("React Native module: sceneList bundle: "));
        assertTrue(AppHost.describe().contains(kept));
        // Going back returns to the start page, so the next dispatch starts from it again.
        AppHost.back();

        assertTrue(Rn.dispatch(start, "lc://rn/startModule?moduleKey=sceneList&debug=true").success);
        assertTrue(AppHost.top() instanceof SplitRnDebugActivity);
        // The debug page shows debug_path where a kept bundle path would be.
        assertTrue(AppHost.describe().contains("bundle: debug_path"));
        AppHost.back();

        Bundle args = new Bundle();
        args.putString("bundlePath", kept);
        args.putString("moduleKey", "sceneList");
        args.putString("moduleName", "sceneList");
        // Only the prefix is checked for the split fragment, while the full fragment must also
        // show the kept path from its arguments.
        assertTrue(text(host(SplitRnFragment.newInstance(args))).contains("React Native module: sceneList bundle: "));
        assertTrue(text(host(FullRnFragment.newInstance(args))).contains("React Native module: sceneList bundle: " + kept));
    }

    private static Fragment host(Fragment fragment) {
        // Each fragment gets its own new activity, set up to resumed, so the two fragments never
        // share a container.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists before settle and before
        // text() reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppHost.settle();
        return fragment;
    }

    private static String text(Fragment fragment) {
        StringBuilder sb = new StringBuilder();
        // requireView throws if the fragment has no view, which fails the test.
        collect(fragment.requireView(), sb);
        return sb.toString();
    }

    private static void collect(android.view.View v, StringBuilder sb) {
        if (v instanceof android.widget.TextView) {
            // Each TextView's text becomes one line, with inner newlines turned to spaces, so one
            // contains() can match a label that wraps.
            sb.append(((android.widget.TextView) v).getText().toString().replace('\n', ' ')).append('\n');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
