/*
 * Receives the MQTTResponse matched to a request; SyncRequestSender registers one per request seq.
 */
package app.mqtt.callback;

import com.lc.lib.mqtt.bean.MQTTResponse;

public interface ResponseCallback {

    void onResponse(MQTTResponse response);
}
