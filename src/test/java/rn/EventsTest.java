/*
 * Sends native events to an open split-bundle page: two IoT notices through ReactNativeBridge.send
 * and one notice action called through the page's bridge. It then reads the events that the page's
 * React context recorded as name and data pairs. Both pushes must be among them, and the bridge
 * notice must be the very last.
 */
package rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

import app.platform.module.rn.ReactNativeBridge;
import app.platform.module.rn.core.container.SplitRnActivity;
import host.AppHost;

/** Job 4: native events (IoT pushes, the notice action) reach the open page's event emitter. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @After
    public void signOut() {
        Rn.signOut();
    }

    @Test
    public void iotPushesAndNoticesReachTheOpenPage() {
        Activity start = Rn.startSignedIn();
        Rn.dispatch(start, "lc://rn/startModule?moduleKey=sceneList");
        Activity page = AppHost.top();
        // The check that the split container is on top comes first, so the events are looked for
        // on that page.
        assertTrue(page instanceof SplitRnActivity);

        ReactNativeBridge.send("IOT_NOTICE_NEW", "{\"pid\":\"P1\",\"did\":\"D1\"}");
        ReactNativeBridge.send("IOT_NOTICE", "{\"deviceId\":\"D1\",\"online\":true}");
        // The notice url's eventType and data become the emitted event's name and payload, here
        // "sceneChanged" and "on".
        assertTrue(Rn.postNative(page, "lc://rn/notice?eventType=sceneChanged&data=on").get(0).toString().contains("\"success\":true"));

        List<Map.Entry<String, Object>> events = Rn.context(page).getEmittedEvents();
        // The pushed JSON is compared as the exact string sent, so the emitted data must be that
        // same string.
        assertTrue(events.contains(new AbstractMap.SimpleImmutableEntry<>("IOT_NOTICE_NEW", "{\"pid\":\"P1\",\"did\":\"D1\"}")));
        assertTrue(events.contains(new AbstractMap.SimpleImmutableEntry<>("IOT_NOTICE", "{\"deviceId\":\"D1\",\"online\":true}")));
        // Being last shows that the bridge notice was emitted after both pushes.
        assertEquals(new AbstractMap.SimpleImmutableEntry<>("sceneChanged", "on"), events.get(events.size() - 1));
    }
}
