/*
 * Checks two rules without opening a screen. The first is which encrypt modes make MediaConfig
 * report an encrypted stream. The second is which listener callback a live adapter's cover asks
 * for after each error or state change. The cover view is created against a plain FrameLayout, and
 * an Asked listener records the callback names in order, so every check reads that list by
 * position.
 */
package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.play.controller.listener.LiveItemListener;

import com.selradex.play.module.adapter.LCRealLiveAdapter;
import com.tellaza.pad.cache.MediaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rules the live jobs rest on: which streams need a key; what a window's cover does on each end of play. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    /**
     * Builds a MediaConfig in which only the encrypt mode varies; every other field is an empty
     * list, an empty string, false, 0 or null.
     */
    private static MediaConfig config(int encryptMode) {
        return new MediaConfig(encryptMode, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), "", false, "", "",
                Collections.emptyList(), "", "", false, Collections.emptyList(), false, false, false, false, false, 0, null);
    }

    @Test
    public void onlyAPlainStreamNeedsNoKey() {
        // Of modes 0 to 3, only mode 0 reports a stream without encryption.
        assertFalse(config(0).isStreamEncrypt());
        assertTrue(config(1).isStreamEncrypt());
        assertTrue(config(2).isStreamEncrypt());
        assertTrue(config(3).isStreamEncrypt());
    }

    /** Records what a cover asks of its controller. */
    private static final class Asked implements LiveItemListener {
        /**
         * Callback names in call order; the adapter test reads them by index, so each new callback
         * must land at the expected position.
         */
        final List<String> asked = new ArrayList<>();

        @Override public void onNeedAuth(int channel) { asked.add("auth"); }
        @Override public void onRetry(int channel) { asked.add("retry"); }
        @Override public void onReplay(int channel) { asked.add("replay"); }
        @Override public void onNeedPassword(int channel) { asked.add("key"); }
        @Override public void onCameraSwitch(int channel) { asked.add("camera"); }
        @Override public void onItemClick(int channel) { asked.add("click"); }
    }

    @Test
    public void aCoverAsksForTheKeyThePasswordOrARetryByTheDevicesRefusal() {
        Asked listener = new Asked();
        LCRealLiveAdapter adapter = new LCRealLiveAdapter(listener);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // getView creates window 0's view under the parent, and the action text is the cover's one
        // button.
        TextView action = adapter.getView(0, parent).findViewById(com.selradex.play.module.R.id.live_cover_action);

        adapter.onError(0, 4012); // stream key refused: ask for it at once
        assertEquals(Collections.singletonList("key"), listener.asked);
        adapter.onStateChanged(0, "STOPPED"); // the stop after the refusal keeps the key prompt
        action.performClick();
        // The click lands at index 1 because the refusal already added the first "key".
        assertEquals("key", listener.asked.get(1));

        adapter.onError(0, 11003); // device password refused
        assertEquals("auth", listener.asked.get(2));

        adapter.onError(0, 13002); // offline: a retry, nothing asked
        // The offline error adds nothing; a request is made only when the action is clicked.
        assertEquals(3, listener.asked.size());
        action.performClick();
        assertEquals("retry", listener.asked.get(3));

        adapter.onStateChanged(0, "PLAYING");
        // Because PLAYING came in between, this stop no longer follows a refusal, so the cover
        // offers a replay.
        adapter.onStateChanged(0, "STOPPED"); // the user's stop: play again
        action.performClick();
        assertEquals("replay", listener.asked.get(4));
    }
}
