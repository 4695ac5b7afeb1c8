/*
 * Implements the push-config contract. Each method builds a request object, fills its data fields
 * and sends it synchronously through the shared ApiClient with the caller's timeout. A null
 * response becomes BusinessException(9). Otherwise set and update return true, and get copies the
 * reply into a UniPushConfigInfo. getMqttInfo fetches the MQTT connection settings for a client
 * push id the same way.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import com.selvolia.module.message.UniPushConfigInfo;
import com.telberen.client.api.user.push.GetClientPushConfig;
import com.telberen.client.api.user.push.SetClientPushConfig;
import com.telberen.client.api.user.push.UpdateClientPushConfig;
import com.tellaza.push.saas.entity.GetMQTTInfo;
import com.lc.stl.exception.BusinessException;

import app.mqtt.callback.MqttConnectionConfig;
import app.mqtt.security.DeviceId;
import app.cynovik.ApiClient;

import java.util.List;

public class PushConfigServiceImpl implements PushConfigService {

    /**
     * Public volatile singleton slot: the double-checked lock in getInstance creates one instance
     * even under concurrent first calls, and direct assignment replaces it.
     */
    public static volatile PushConfigService instance;

    public static PushConfigService getInstance() {
        if (instance == null) {
            synchronized (PushConfigServiceImpl.class) {
                if (instance == null) {
                    instance = new PushConfigServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true for any non-null response; the response body is not inspected. The call blocks
     * until ApiClient returns.
     */
    @Override
    public boolean updatePushConfig(String appKey, String clientPushId, String language, String mqttPushId, String timeFormat, String sound, int status, int timezoneOffset, List<String> receiveTime, int timeoutSeconds) throws BusinessException {
        UpdateClientPushConfig updateClientPushConfig = new UpdateClientPushConfig();
        updateClientPushConfig.data.appKey = appKey;
        updateClientPushConfig.data.clientPushId = clientPushId;
        updateClientPushConfig.data.language = language;
        updateClientPushConfig.data.timeFormat = timeFormat;
        updateClientPushConfig.data.sound = sound;
        updateClientPushConfig.data.status = status;
        // A null or empty mqttPushId leaves the request's default in place rather than sending an
        // empty value.
        if (!TextUtils.isEmpty(mqttPushId))
            updateClientPushConfig.data.mqttPushId = mqttPushId;
        updateClientPushConfig.data.timezoneOffset = timezoneOffset;
        updateClientPushConfig.data.receiveTime = receiveTime;
        UpdateClientPushConfig.Response response = (UpdateClientPushConfig.Response) ApiClient.getInstance().request(updateClientPushConfig, timeoutSeconds);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Same flow as updatePushConfig, but status and receiveTime are not sent.
     */
    @Override
    public boolean setPushConfig(String appKey, String clientPushId, String language, String mqttPushId, String timeFormat, String sound, int timezoneOffset, int timeoutSeconds) throws BusinessException {
        SetClientPushConfig setClientPushConfig = new SetClientPushConfig();
        setClientPushConfig.data.appKey = appKey;
        setClientPushConfig.data.clientPushId = clientPushId;
        setClientPushConfig.data.language = language;
        setClientPushConfig.data.timeFormat = timeFormat;
        setClientPushConfig.data.sound = sound;
        if (!TextUtils.isEmpty(mqttPushId))
            setClientPushConfig.data.mqttPushId = mqttPushId;
        setClientPushConfig.data.timezoneOffset = timezoneOffset;
        // Set requests always carry systemPushType "1".
        setClientPushConfig.data.systemPushType = "1";
        SetClientPushConfig.Response response = (SetClientPushConfig.Response) ApiClient.getInstance().request(setClientPushConfig, timeoutSeconds);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;

    }

    /**
     * Not part of the interface, so callers need this class, for example through getInstance with
     * a cast.
     */
    public MqttConnectionConfig getMqttInfo(String clientPushId, int timeoutSeconds) throws BusinessException {
        GetMQTTInfo getMQTTInfo = new GetMQTTInfo();
        getMQTTInfo.data.identifier = clientPushId;
        GetMQTTInfo.Response response = (GetMQTTInfo.Response) ApiClient.getInstance().request(getMQTTInfo, timeoutSeconds);
        // Both the response and its data must be present; if either is missing, the same
        // BusinessException(9) is thrown.
        if (response != null && response.data != null) {
            return response.data;
        }
        throw new BusinessException(9);
    }

    @Override
    public UniPushConfigInfo getPushConfig(String appKey, String clientPushId, int timeoutSeconds) throws BusinessException {
        GetClientPushConfig getClientPushConfig = new GetClientPushConfig();
        getClientPushConfig.data.appKey = appKey;
        // The MQTT push id comes from DeviceId.getDeviceId, not from the caller.
        getClientPushConfig.data.mqttPushId = DeviceId.getDeviceId();
        getClientPushConfig.data.clientPushId = clientPushId;
        GetClientPushConfig.Response response = (GetClientPushConfig.Response) ApiClient.getInstance().request(getClientPushConfig, timeoutSeconds);
        // Only a null response is checked here; response.data is read directly afterwards.
        if (response == null)
            throw new BusinessException(9);
        UniPushConfigInfo uniPushConfigInfo = new UniPushConfigInfo();
        uniPushConfigInfo.setStatus(response.data.status);
        uniPushConfigInfo.setLanguage(response.data.language);
        uniPushConfigInfo.setTimeFormat(response.data.timeFormat);
        uniPushConfigInfo.setSound(response.data.sound);
        uniPushConfigInfo.setTimezoneOffset(response.data.timezoneOffset);
        uniPushConfigInfo.setReceiveTime(response.data.receiveTime);
        return uniPushConfigInfo;
    }

    /**
     * Provider init hook; no setup is done, because each call builds its own request and uses the
     * shared ApiClient.
     */
    @Override
    public void init(Context context) {

    }
}
