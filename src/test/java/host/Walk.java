package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lc.pad.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * The start command (run.sh): starts the app from its launcher and walks a script of taps.
 * Script lines: "tap <text or #id>", "type #id <text>", "back", "wait" (a second passes), "relaunch" (the launcher again, same
 * install), "show <name>", "dispatch <action url>",
 * and on an open React Native page "js <action url>" (its JS calling native), "push <event> <data>"
 * (a native event to the pages); # starts a comment.
 * Home steps: "enter #field <text>" (types, then the keyboard action), "drag #list #handle <from> <to>",
 * "pull #view" (pull to refresh). Live steps: "swipe #id dx dy" (a swipe, e.g. PTZ), "popup <text>" (a popup's text).
 * Messages steps: "publish alarm <device> <channel> <type>", "publish call <device> <channel>",
 * "publish offline|online|unbind <device>" (the cloud stand-in pushes), "open #list <row>",
 * "swipe #list <row>", "notification" (taps the notification shown last). Outside the app:
 * "code #field <account>", "imagecode #field", "allow <permission>…" (the system dialog's allow),
 * "facebook <account>", "location <lat> <lon>", "notifications off|on" (the system's switch for the
 * app), "shake" (a strong shake of the tablet). After each step an activity that finished hands
 * its result to the one below it; each print lists the toasts shown since the last.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Walk {

    @BeforeClass
    public static void startCloud() {
        AppHost.cloud();
    }

    @Test
    public void walk() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AppHost.launch(SplashActivity.class, launcher);
        AppHost.follow();
        AppHost.show("start");
        String script = System.getProperty("walk", "");
        List<String> lines = script.isEmpty() ? Collections.emptyList()
                : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split(" ", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            switch (parts[0]) {
                case "tap":
                    AppHost.tap(arg);
                    break;
                case "type":
                    String[] field = arg.split(" ", 2);
                    AppHost.type(field[0], field.length > 1 ? field[1] : "");
                    break;
                case "back":
                    AppHost.back();
                    break;
                case "wait":
                    // a user's pause: a second of the app's clock passes
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                    AppHost.settle();
                    AppHost.follow();
                    break;
                case "dispatch":
                    AppHost.dispatch(arg);
                    break;
                case "js":
                    rn.RnSteps.js(arg);
                    break;
                case "push":
                    rn.RnSteps.push(arg);
                    break;
                case "enter":
                    home.HomeSteps.enter(arg);
                    break;
                case "drag":
                    home.HomeSteps.drag(arg);
                    break;
                case "pull":
                    home.HomeSteps.pull(arg);
                    break;
                case "swipe":
                    if (arg.split(" ").length == 3) {
                        live.LiveSteps.swipe(arg);
                    } else {
                        messages.MessageSteps.swipe(arg);
                    }
                    break;
                case "popup":
                    live.LiveSteps.popup(arg);
                    break;
                case "publish":
                    messages.MessageSteps.publish(arg);
                    break;
                case "open":
                    messages.MessageSteps.open(arg);
                    break;
                case "notification":
                    messages.MessageSteps.notification();
                    break;
                case "code":
                    login.LoginSteps.code(arg);
                    break;
                case "imagecode":
                    login.LoginSteps.imageCode(arg);
                    break;
                case "allow":
                    for (String permission : arg.split(" ")) {
                        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                                .grantPermissions(permission.contains(".") ? permission : "android.permission." + permission);
                    }
                    break;
                case "facebook":
                    login.LoginSteps.facebook(arg);
                    break;
                case "location":
                    login.LoginSteps.location(arg);
                    break;
                case "notifications":
                    shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                            .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(arg.equals("on"));
                    break;
                case "shake":
                    shake();
                    break;
                case "relaunch":
                    AppHost.launch(SplashActivity.class, launcher);
                    AppHost.follow();
                    break;
                case "show":
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            AppHost.deliverResults();
            // the moment a user takes to look before the next step: the screen's animations end
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            AppHost.show(parts[0].equals("show") ? arg : line);
        }
    }

    /** The accelerometer's samples of a strong shake: at rest, then a jolt a moment later. */
    private static void shake() throws InterruptedException {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor accelerometer = sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
        for (float[] values : new float[][] {{0f, 0f, 9.8f}, {60f, 60f, 9.8f}}) {
            Thread.sleep(80);
            shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(values).setTimestamp(System.nanoTime()).build());
        }
        AppHost.settle();
        AppHost.follow();
    }
}
