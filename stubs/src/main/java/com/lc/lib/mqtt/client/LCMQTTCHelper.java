// Stand-in for the device maker's MQTT client SDK (not in any registry; it wraps an MQTT broker
// connection). Only the members this app calls. There is no broker here: the cloud stand-in plays
// it, reached through the app's own cloud client (app.cynovik.ApiClient, so as the signed-in user).
//  - Receiving: once connected, a background thread polls POST /mqttPoll {clientId} every second;
//    the cloud answers with the messages queued for this user ([{topic, message}], taken off its
//    per-user outbox, see cloud.stub.HomeApis.publish) and each goes to the callbacks of its topic.
//  - Publishing: publish(json) takes an IoT request {seq, api, params}; the cloud answers the API
//    (POST /<api> with the params) and the answer comes back on topic "iot_response" as
//    {seq, statusCode: 200, apiCode, desc, body} (body: the answer's data as JSON text).
// The broker hosts of the connection config are never contacted.
package com.lc.lib.mqtt.client;

import android.util.Log;

import app.cynovik.ApiClient;
import app.mqtt.callback.ConnectionListener;
import app.mqtt.callback.MessageCallback;
import app.mqtt.callback.MqttConfigLoader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lc.lib.mqtt.exeception.MQTTInitException;
import com.lc.stl.exception.BusinessException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.TelberenResponse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class LCMQTTCHelper {

    private static final String TAG = "LCMQTTCHelper";
    private static final LCMQTTCHelper INSTANCE = new LCMQTTCHelper();
    private static final int TIMEOUT = 15000;

    private static volatile MqttConfigLoader loader;
    private static final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private static volatile boolean debug;

    private final Map<String, List<MessageCallback>> callbacks = new ConcurrentHashMap<>();
    private volatile boolean connected;
    private volatile Thread poller;

    /**
     * A publish in flight; waitForCompletion blocks until the request has been handed over (as a
     * broker's acknowledgement would, before any answer comes back on "iot_response").
     */
    public static final class PublishToken {
        private final CountDownLatch handedOver = new CountDownLatch(1);

        public void waitForCompletion(long timeoutMillis) throws InterruptedException {
            handedOver.await(Math.max(1, timeoutMillis), TimeUnit.MILLISECONDS);
        }
    }

    private LCMQTTCHelper() {
    }

    public static LCMQTTCHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the connection's configuration (user, password, client id, hosts). As a new client, it
     * drops the listeners and subscriptions made before (an app process initialises it once).
     */
    public static void init(MqttConfigLoader configLoader) throws MQTTInitException {
        if (configLoader == null) {
            throw new MQTTInitException("no config loader");
        }
        loader = configLoader;
        connectionListeners.clear();
        INSTANCE.callbacks.clear();
    }

    public static void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Connects (needs init) and starts receiving the messages queued for the user. */
    public synchronized void connect() throws MQTTInitException {
        if (loader == null) {
            throw new MQTTInitException("not initialised");
        }
        if (connected) {
            return;
        }
        connected = true;
        for (ConnectionListener listener : connectionListeners) {
            listener.onConnected("cloud-stand-in");
        }
        Thread thread = new Thread(this::poll, "mqtt-poll");
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    public synchronized void disconnect() {
        connected = false;
        Thread thread = poller;
        poller = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void addMessageCallback(String topic, MessageCallback callback) {
        callbacks.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(callback);
    }

    /** Sends an IoT request {seq, api, params}; its answer arrives on "iot_response". */
    public PublishToken publish(final String json) {
        PublishToken token = new PublishToken();
        Thread sender = new Thread(() -> answer(json, token), "mqtt-publish");
        sender.setDaemon(true);
        sender.start();
        return token;
    }

    private void answer(String json, PublishToken token) {
        token.handedOver.countDown();
        JsonObject request = JsonParser.parseString(json).getAsJsonObject();
        JsonObject response = new JsonObject();
        response.addProperty("seq", request.get("seq").getAsInt());
        response.addProperty("statusCode", 200);
        try {
            TelberenResponse answer = (TelberenResponse) ApiClient.getInstance().request(
                    new Api(request.get("api").getAsString(), String.valueOf(request.get("params"))), TIMEOUT);
            JsonElement data = JsonParser.parseString(answer.getBody()).getAsJsonObject().get("data");
            response.addProperty("apiCode", 0);
            response.addProperty("desc", "");
            response.addProperty("body", data == null || data.isJsonNull() ? "{}" : data.toString());
        } catch (BusinessException e) {
            response.addProperty("apiCode", e.errorCode);
            response.addProperty("desc", e.errorDescription);
        }
        deliver("iot_response", response.toString());
    }

    private void poll() {
        while (connected && poller == Thread.currentThread()) {
            try {
                String clientId = loader.getClientId();
                JsonObject params = new JsonObject();
                params.addProperty("clientId", clientId == null ? "" : clientId);
                TelberenResponse answer = (TelberenResponse) ApiClient.getInstance().request(new Api("mqttPoll", params.toString()), TIMEOUT);
                JsonElement data = JsonParser.parseString(answer.getBody()).getAsJsonObject().get("data");
                if (data != null && data.isJsonArray()) {
                    for (JsonElement e : (JsonArray) data) {
                        JsonObject message = e.getAsJsonObject();
                        deliver(message.get("topic").getAsString(), message.get("message").getAsString());
                    }
                }
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            } catch (BusinessException e) {
                if (debug) {
                    Log.d(TAG, "poll failed: " + e.errorCode + " " + e.errorDescription);
                }
                if (e.errorCode == 3) {
                    connected = false;
                    for (ConnectionListener listener : connectionListeners) {
                        listener.onConnectionLost(e.errorDescription);
                    }
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private void deliver(String topic, String message) {
        if (debug) {
            Log.d(TAG, topic + " <- " + message);
        }
        List<MessageCallback> list = callbacks.get(topic);
        if (list != null) {
            for (MessageCallback callback : list) {
                callback.onMessage(topic, message);
            }
        }
    }

    /** A cloud call: POST /<api> with the JSON parameters. */
    private static final class Api extends SaasApiRequest {
        Api(String api, String json) {
            buildSaasApi(api, json, "");
        }

        @Override
        public boolean build() {
            return true;
        }

        @Override
        public TelberenResponse createResponse() {
            return new TelberenResponse();
        }
    }
}
