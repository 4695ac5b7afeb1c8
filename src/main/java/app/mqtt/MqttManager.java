/*
 * Single entry point the app uses to drive the MQTT client. It stores the Application in
 * AppContext, hands a MqttConfigLoader to LCMQTTCHelper and MQTTHead, and forwards listeners, the
 * debug flag, subscriptions and connect/disconnect calls to the helper. init configures the helper
 * with the loader before asking it for its instance and connecting, so a connection attempt starts
 * as soon as init returns.
 */
package app.mqtt;

import android.app.Application;

import app.context.AppContext;
import app.mqtt.callback.ConnectionListener;
import app.mqtt.callback.MessageCallback;
import app.mqtt.callback.MqttConfigLoader;

import com.lc.lib.mqtt.bean.MQTTHead;
import com.lc.lib.mqtt.client.LCMQTTCHelper;
import com.lc.lib.mqtt.exeception.MQTTInitException;

public class MqttManager {

    /**
     * volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * built instance.
     */
    public static volatile MqttManager instance;

    public MqttManager() {
    }

    public static MqttManager getInstance() {
        if (instance == null) {
            synchronized (MqttManager.class) {
                if (instance == null) {
                    instance = new MqttManager();
                }
            }
        }
        return instance;
    }

    public MqttManager attachApplication(Application application) {
        AppContext.init(application);
        return this;
    }

    /**
     * Unlike the other wrappers, init lets MQTTInitException reach the caller. The loader goes to
     * the helper first, then to MQTTHead, and only then is connect called.
     */
    public void init(MqttConfigLoader loader) throws MQTTInitException {
        LCMQTTCHelper.init(loader);
        MQTTHead.setIMQTTConfigLoader(loader);
        LCMQTTCHelper.getInstance().connect();
    }

    public void addConnectionListener(ConnectionListener listener) {
        LCMQTTCHelper.addConnectionListener(listener);
    }

    public void setDebug(boolean debug) {
        LCMQTTCHelper.setDebug(debug);
    }

    /**
     * Registration failures are only printed, so the caller gets no sign that the topic callback
     * was not added.
     */
    public void subscribe(String topic, MessageCallback callback) {
        try {
            LCMQTTCHelper.getInstance().addMessageCallback(topic, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect() {
        try {
            LCMQTTCHelper.getInstance().connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            LCMQTTCHelper.getInstance().disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
