/*
 * Sends one request over MQTT and blocks the calling thread until the matching response arrives or
 * the time budget runs out. sendRequest registers a ResponseCallback under the request's seq with
 * ResponseDispatcher, publishes the JSON, then waits on lock; the callback stores the response in
 * the shared fields and notifies. Whatever the outcome, the seq is unregistered, the exchange is
 * logged through MqttLogger, and checkResponse turns failures, including timeouts coded as apiCode
 * 11, into BusinessException.
 */
package app.mqtt.error;

import app.core.lib.request.ApiRequest;
import app.http.ApiResponse;
import app.mqtt.callback.ResponseCallback;
import app.mqtt.log.MqttLogger;
import app.util2.JsonUtils;

import com.lc.lib.mqtt.bean.MQTTRequest;
import com.lc.lib.mqtt.bean.MQTTResponse;
import com.lc.lib.mqtt.client.LCMQTTCHelper;
import com.lc.stl.exception.BusinessException;

import java.util.Map;

/**
 * 同步请求发送
 */
public class SyncRequestSender {

    /**
     * lock, response and responseReceived are shared between the waiting caller and the callback
     * thread; the caller holds lock while publishing and waiting.
     */
    public final Object lock = new Object();
    public MQTTResponse response = null;
    public boolean responseReceived = false;

    public static boolean isConnected() {
        try {
            return LCMQTTCHelper.getInstance().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public MQTTResponse sendRequest(ApiRequest apiRequest, int timeoutMillis) throws BusinessException {
        // startTime is taken before publishing, so timeoutMillis covers both the publish wait and
        // the response wait.
        long startTime = System.currentTimeMillis();

        Map<String, Object> params = apiRequest.getParams();
        MQTTRequest request = new MQTTRequest(params);
        request.setApi(apiRequest.getApi().getApi());

        MQTTResponse result;
        try {
            synchronized (lock) {
                try {
                    // Registered before publish so an immediate reply has a callback to reach. The
                    // callback sets the fields first, then blocks on lock until the caller
                    // releases it inside wait, so its notify cannot fire before the caller is
                    // waiting.
                    ResponseDispatcher.getInstance().register(request.seq, new ResponseCallback() {
                        @Override
                        public void onResponse(MQTTResponse message) {
                            response = message;
                            responseReceived = true;
                            synchronized (lock) {
                                lock.notify();
                            }
                        }
                    });

                    LCMQTTCHelper.getInstance()
                            .publish(JsonUtils.toJson(request))
                            .waitForCompletion(timeoutMillis);
                } catch (Exception e) {
                    // Publish failure: drop the registration and report code 11.
                    ResponseDispatcher.getInstance().unregister(request.seq);
                    BusinessException ex = new BusinessException(e);
                    ex.errorCode = 11;
                    throw ex;
                }

                // 等待响应或超时
                long timeout = timeoutMillis;
                // Re-checks after every wake-up, since wait can return early. Example: with
                // timeoutMillis 5000 and a publish taking 1200 ms, it waits 3800 ms; if woken at
                // 4000 ms with no response, it waits again for the remaining 1000.
                while (true) {
                    if (responseReceived) {
                        result = this.response;
                        break;
                    }
                    long elapsed = System.currentTimeMillis() - startTime;
                    long remaining = timeout - elapsed;
                    if (remaining > 0) {
                        // 还有剩余时间，等待剩余时间
                        lock.wait(remaining);
                    }

                    if (responseReceived) {
                        result = this.response;
                        break;
                    }

                    // 检查是否超时
                    long totalElapsed = System.currentTimeMillis() - startTime;
                    // A timeout becomes a synthetic response with apiCode 11 instead of an
                    // exception, so the unregister and logging below still run.
                    if (timeout - totalElapsed < 0) {
                        MQTTResponse r = new MQTTResponse();
                        r.apiCode = 11;
                        result = r;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Anything escaping the locked block, such as an interrupted wait, also becomes an
            // apiCode 11 response.
            e.printStackTrace();
            MQTTResponse r = new MQTTResponse();
            r.apiCode = 11;
            result = r;
        }


        // Runs on success and timeout alike, so the dispatcher drops this seq.
        ResponseDispatcher.getInstance().unregister(request.seq);

        MqttLogger.logExchange(request, result, startTime, System.currentTimeMillis(), 0L);

        checkResponse(result);

        return result;
    }

    /**
     * Null input returns without error. apiCode 11 throws code 11 directly and skips
     * ErrorCodeMapper; every other code goes to the mapper, which returns only for a success.
     */
    public final void checkResponse(MQTTResponse responseMessage) throws BusinessException {
        if (responseMessage == null) return;
        responseMessage.parseCode();
        if (responseMessage.apiCode == 11) {
            BusinessException exception = new BusinessException();
            exception.errorCode = 11;
            throw exception;
        } else {
            ErrorCodeMapper.mapErrorCode(responseMessage);
        }
    }

}
