/*
 * Drives device calls through IotManager against the stub cloud and checks what the cloud
 * recorded: a PTZ service over HTTP, an unknown device's error code, a property set and a push
 * over MQTT, and data-usage and alarm-feedback calls through MessageRemoteApi. Each test signs in
 * first and signs out after. Answers arrive on a Result callback, which await polls by settling
 * the main looper. Changes these tests make to the seeded device 8F0A1B2C are put back in tearDown
 * or a finally block, so later tests see the seed.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.http.ApiResponse;
import app.mqtt.MqttManager;
import app.mqtt.callback.MqttConfigLoader;
import app.mqtt.callback.MqttConnectionConfig;
import app.mqtt.error.SyncRequestSender;
import app.ui.base.callback.ResultCallback;

import cloud.stub.HomeApis;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lc.lib.http.bean.IOTPropSetParam;
import com.lc.lib.http.bean.IOTServiceParam;
import com.lc.lib.http.bean.IotManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import host.AppHost;

/**
 * Job 6: device calls (services, properties) through the IoT manager to the cloud stand-in, over
 * HTTP and over the MQTT stand-in; pushes carried by the MQTT stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IotTest {

    @BeforeClass
    public static void startCloud() {
        // Starting the cloud once per class also sets server.host before any app code reads it.
        HomeSupport.cloud();
    }

    @Before
    public void setUp() {
        HomeSupport.signIn();
    }

    @After
    public void tearDown() {
        // Drops the MQTT client that overMqttCallsAndPushesGoThroughTheCloud connected, before
        // sign-out. The property reset undoes that test's closeCamera set, which leaves ref 10 of
        // channel 0 at 1.
        MqttManager.getInstance().disconnect();
        HomeSupport.cloudDevice("8F0A1B2C").getAsJsonArray("channelList").get(0).getAsJsonObject()
                .getAsJsonObject("properties").addProperty("10", 0);
        HomeSupport.signOut();
    }

    /**
     * Successes and failures go into one list, so await can demand exactly one answer whatever its
     * outcome.
     */
    private static final class Result extends ResultCallback<Object> {
        final List<ApiResponse<?>> results = new ArrayList<>();

        @Override
        public void onSuccess(ApiResponse<Object> response) {
            results.add(response);
        }

        @Override
        public boolean onFailure(ApiResponse<?> response) {
            results.add(response);
            return true;
        }
    }

    private static ApiResponse<?> await(Result result) {
        // Runs up to 100 settle rounds, each idling the looper about 20 times with 25 ms sleeps,
        // and stops as soon as an answer lands. No answer fails the size check with 0; two answers
        // landing in the same round fail it with 2.
        for (int i = 0; i < 100 && result.results.isEmpty(); i++) {
            AppHost.settle();
        }
        assertEquals(1, result.results.size());
        return result.results.get(0);
    }

    private static JsonObject lastServiceCall() {
        // The cloud appends each service call it receives, so the newest is the last element. An
        // empty list makes get(-1) throw.
        JsonArray calls = HomeSupport.cloud().state().list("homeServiceCalls");
        return calls.get(calls.size() - 1).getAsJsonObject();
    }

    /** A pan to the left, as the live view's PTZ control sends it (over the stream's keep-alive link). */
    private static IOTServiceParam panLeft() {
        // LinkedHashMap keeps x, y, z and ms in this order. The coordinates go as strings and ms
        // as a number, as the getAsString and getAsInt checks below expect.
        Map<String, Object> move = new LinkedHashMap<>();
        move.put("x", "-0.625");
        move.put("y", "0.0");
        move.put("z", "0.0");
        move.put("ms", 500);
        return new IOTServiceParam.Builder("8F0A1B2C", "P1").channelId("0").inputData(move)
                .service("PtzMoveFour").keepAlive(true, "stream-8F0A1B2C-0").builder();
    }

    @Test
    public void serviceCallReachesTheDeviceByThingModelRefs() {
        Result result = new Result();
        new IotManager("IotTest").doService(panLeft(), result);
        assertTrue(await(result).isSuccess());
        JsonObject call = lastServiceCall();
        // The cloud stores the call by thing-model refs, not names: PtzMoveFour arrives as service
        // 32, x as input 28 and ms as input 31.
        assertEquals("32", call.get("service").getAsString());
        assertEquals("-0.625", call.getAsJsonObject("inputData").get("28").getAsString());
        assertEquals(500, call.getAsJsonObject("inputData").get("31").getAsInt());
    }

    @Test
    public void failedCallReportsTheCloudsCode() {
        Result result = new Result();
        // NOPE is not a seeded device, so the cloud answers with HomeApis.NO_DEVICE, and that code
        // reaches the callback's response.
        new IotManager("IotTest").doService(new IOTServiceParam.Builder("NOPE", "P1").channelId("0")
                .service("remoteOpenDoor").builder(), result);
        assertEquals(HomeApis.NO_DEVICE, await(result).getCode());
    }

    @Test
    public void overMqttCallsAndPushesGoThroughTheCloud() {
        // The push listener may be called from another thread while the test reads, hence the
        // copy-on-write list.
        final List<String> pushes = new CopyOnWriteArrayList<>();
        // The manager gets the application before init. Init declares a checked exception, which
        // is turned into a test failure.
        MqttManager.getInstance().attachApplication(RuntimeEnvironment.getApplication());
        try {
            MqttManager.getInstance().init(new Loader());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // No settle runs before this check, so init must leave the link connected when it returns.
        assertTrue(SyncRequestSender.isConnected());
        MqttManager.getInstance().subscribe("android_iot_property", (topic, message) -> pushes.add(message));

        Result result = new Result();
        // The cloud stores closeCamera as ref 10 on channel 0, with true as 1.
        new IotManager("IotTest").setProperties(new IOTPropSetParam.Builder("8F0A1B2C", "P1").channelId("0")
                .addProperty("closeCamera", true).builder(), result);
        assertTrue(await(result).isSuccess());
        assertEquals(1, HomeSupport.cloudDevice("8F0A1B2C").getAsJsonArray("channelList").get(0).getAsJsonObject()
                .getAsJsonObject("properties").get("10").getAsInt());

        // The cloud publishes to account 1 on the subscribed topic. The loop then settles up to
        // 100 rounds until the listener has recorded it.
        HomeApis.publish(HomeSupport.cloud().state(), 1L, "android_iot_property", "{\"did\":\"8F0A1B2C\"}");
        for (int i = 0; i < 100 && pushes.isEmpty(); i++) {
            AppHost.settle();
        }
        assertEquals("{\"did\":\"8F0A1B2C\"}", pushes.get(0));
    }

    /**
     * Supplies the seeded account's credentials, SSL off and a fixed client id; it gives no
     * connection config and certificate resource 0.
     */
    private static final class Loader implements MqttConfigLoader {
        @Override
        public MqttConnectionConfig getConnectionConfig() {
            return null;
        }

        @Override
        public boolean isSslEnabled() {
            return false;
        }

        @Override
        public int getCertificateRawRes() {
            return 0;
        }

        @Override
        public String getUsername() {
            return HomeSupport.USER;
        }

        @Override
        public String getPassword() {
            return HomeSupport.PASSWORD;
        }

        @Override
        public String getClientId() {
            return "iot-test";
        }
    }

    @Test
    public void dataUsageAndAlarmFeedbackReachTheCloud() throws Exception {
        app.devicemsg.MessageRemoteApi api = new app.devicemsg.MessageRemoteApi();
        // The cloud reports exhausted only while this field is set on its copy of the device. The
        // finally block removes it so the seed stays as it was.
        HomeSupport.cloudDevice("8F0A1B2C").addProperty("dataFlowStatus", "exhausted");
        try {
            assertEquals("exhausted", api.queryDataFlowUsage("8F0A1B2C", "P1", 15000).status);
        } finally {
            HomeSupport.cloudDevice("8F0A1B2C").remove("dataFlowStatus");
        }
        // The cloud records the long id 42 as the string "42" under alarmId, and the type as
        // given.
        com.tellaza.pad.playback.bean.UniAlarmMessageInfo message = new com.tellaza.pad.playback.bean.UniAlarmMessageInfo();
        message.setId(42L);
        message.setProductId("P1");
        message.setDeviceId("8F0A1B2C");
        message.setChildId("0");
        assertTrue(api.submitRecommend(message, "humanAlarm", "1"));
        JsonArray feedback = HomeSupport.cloud().state().list("homeMessageFeedback");
        JsonObject last = feedback.get(feedback.size() - 1).getAsJsonObject();
        assertEquals("42", last.get("alarmId").getAsString());
        assertEquals("humanAlarm", last.get("type").getAsString());
    }
}
