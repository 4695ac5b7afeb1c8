/*
 * Routes MQTT responses to per-request callbacks keyed by sequence number. The singleton's
 * constructor subscribes to the "iot_response" topic on the MQTT helper. Each message on that
 * topic is parsed into an MQTTResponse and passed to dispatch, which hands it to the callback
 * registered under its seq. Callers register before a response can arrive and unregister when
 * done, because dispatch leaves entries in place. cancelAll answers every pending callback with a
 * 401 response and empties the map.
 */
package app.mqtt.error;

import app.util2.JsonUtils;
import app.mqtt.callback.MessageCallback;
import app.mqtt.callback.ResponseCallback;

import com.lc.lib.mqtt.bean.MQTTResponse;
import com.lc.lib.mqtt.client.LCMQTTCHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description  mqtt 通讯分发响应
 */
public class ResponseDispatcher {
    public final Map<Integer, ResponseCallback> callbacks = new ConcurrentHashMap<>(32);
    /**
     * volatile so that a thread reading a non-null instance also sees the subscription the
     * constructor set up.
     */
    public static volatile ResponseDispatcher instance;
    public ResponseDispatcher() {
        try {
            LCMQTTCHelper.getInstance().addMessageCallback("iot_response", new MessageCallback() {
                @Override
                public void onMessage(String topic, String message) {
                    // The topic check repeats the subscription filter, and a message that fails to
                    // parse (null) is dropped without calling any callback.
                    if ("iot_response".equals(topic)) {
                        MQTTResponse mqttResponse = JsonUtils.parse(message, MQTTResponse.class);
                        if (mqttResponse != null) {
                            mqttResponse.parseCode();
                            mqttResponse.source = message;
                            ResponseDispatcher.this.dispatch(mqttResponse);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ResponseDispatcher getInstance() {
		if (instance == null) {//第一重验证，性能和同步无关
            synchronized (ResponseDispatcher.class) {
                if (instance == null) {//第二重检测，确保线程安全，不重复实例化
                    instance = new ResponseDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 注册
     *
     * @param seq
     * @param callback
     */
    public void register(int seq, ResponseCallback callback) {
        callbacks.put(seq, callback);
    }

    /**
     * 解注册
     *
     * @param seq
     */
    public void unregister(int seq) {
        callbacks.remove(seq);
    }

    /**
     * 取消所有任务
     */
    public void cancelAll() {
        for (ResponseCallback callback : callbacks.values()) {
            if (callback != null) {
                MQTTResponse response = new MQTTResponse();
                response.statusCode = 401;
                int apiCode = 401;
                response.apiCode = apiCode;
                callback.onResponse(response);
            }
        }
        // The map is cleared only after every callback has been answered, so none is left waiting.
        callbacks.clear();
    }

    /**
     * 分发结果
     *
     * @param response
     */
    public final void dispatch(MQTTResponse response) {
        // If no callback is registered for the seq, for example after unregister or cancelAll, the
        // response is ignored.
        ResponseCallback callback = callbacks.get(response.seq);
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
