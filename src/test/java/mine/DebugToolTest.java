/*
 * Checks that, in a debuggable build, a strong accelerometer reading on the device search screen
 * opens the debug tool and a weak one does not, and that the tool's screen lists the login request
 * under its HTTP log. The test sets the application's debuggable flag and resets
 * DebugToolManager.isDebuggableFlag to null. tearDown undoes both and signs out, so later tests
 * run as a non-debuggable build. Readings are fake events sent to the listeners on the shadowed
 * sensor manager.
 */
package mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import app.debug.DebugToolManager;
import app.debug.tool.DebugToolActivity;
import com.tellaza.pad.home.search.DeviceSearchActivity;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.concurrent.TimeUnit;

/**
 * In a debuggable build a strong shake on a screen of the app's base opens the debug tool, whose
 * HTTP log lists the cloud requests the app made.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DebugToolTest {

    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        DebugToolManager.isDebuggableFlag = null;
        MineSupport.signOut();
    }

    /**
     * Lets 100 ms pass on both the main looper clock and the real clock before each reading, so
     * readings are spaced in time on either clock.
     */
    private static void shake(SensorManager sensors, float x) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it.
            Thread.currentThread().interrupt();
        }
        // Puts x on the first axis and zero on the other two.
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, 0f, 0f})
                .build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }

    @Test
    public void aShakeOpensTheHttpLog() {
        // a debuggable build on a tablet with an accelerometer
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        DebugToolManager.isDebuggableFlag = null;
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without this sensor, getDefaultSensor in shake would find no accelerometer.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        MineSupport.signIn(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
        assertTrue(AppHost.tap("Search") instanceof DeviceSearchActivity);
        shake(sensors, 0f);
        // a gentle move opens nothing
        shake(sensors, 1f);
        AppHost.settle();
        assertTrue(AppHost.follow() instanceof DeviceSearchActivity);
        shake(sensors, 500f);
        AppHost.settle();
        // Only the 500f reading moves the top screen to the debug tool.
        assertTrue(AppHost.follow() instanceof DebugToolActivity);
        String screen = AppHost.show("debug tool");
        assertTrue(screen, screen.contains("HTTP log"));
        // The login request is the one made by signing in earlier in this test.
        assertTrue(screen, screen.contains("POST /login"));
    }
}
