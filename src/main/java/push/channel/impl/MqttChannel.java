/*
 * Connects the app to an MQTT broker through MqttManager and turns messages on one topic into
 * listener calls. init registers this object on the event bus, then configures MqttManager with a
 * loader that supplies the client id, credentials, certificate and connection settings from the
 * account service and a push-config service, and adds a connection listener. PushChannelManager
 * calls init before setListener, and setListener subscribes to a fixed topic. Login and logout
 * events from the bus connect and disconnect the client, and logout also clears the stored push
 * id.
 */
package push.channel.impl;

import android.app.Application;
import android.text.TextUtils;

import app.account.AccountManager;
import core.user.account.service.AccountService;
import app.context.AppContext;
import app.event.CodeMessage;
import app.event.EmptyEvent;
import app.event.SimpleEvent;
import app.fileutil.Logger;
import app.mqtt.MqttManager;
import app.mqtt.callback.ConnectionListener;
import app.mqtt.callback.MessageCallback;
import app.mqtt.callback.MqttConfigLoader;
import app.mqtt.callback.MqttConnectionConfig;
import app.mqtt.security.DeviceId;
import app.push.PushConfigServiceImpl;
import app.tags.EventBusHelper;
import app.tags.PrefHelper;
import push.channel.PushChannel;
import push.listener.ImageLoadListener;

import com.telberen.client.TelberenClientEnvironment;
import com.telberen.utils.Base64;
import com.tellaza.push.R;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttChannel implements PushChannel {
    public static String name = "MqttChannel";


    @Override
    public void init(final Application application) {
        // eventBus 注册
        EventBusHelper.register(this);
        try {
            MqttManager.getInstance().setDebug(true);
            // 初始化mqtt
            MqttManager.getInstance().attachApplication(application).init(new MqttConfigLoader() {
                // Each getter computes its value when it is called rather than capturing it when
                // init runs, so the values follow the current account state.
                @Override
                public String getClientId() {
                    return buildClientInfo();
                }

                @Override
                public boolean isSslEnabled() {
                    AccountService service = AccountManager.getService();
                    return service != null && service.isLogin();
                }

                @Override
                public MqttConnectionConfig getConnectionConfig() {
                    // Stays null if the config request throws, so a failed lookup reaches
                    // MqttManager as a null config rather than as an exception.
                    MqttConnectionConfig config = null;
                    try {
                        PushConfigServiceImpl configService =
                            new PushConfigServiceImpl();
                        config = configService
                            .getMqttInfo(DeviceId.getDeviceId(), 15 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return config;
                }

                @Override
                public String getPassword() {
                    AccountService service = AccountManager.getService();
                    // Falls back to an empty password when no account service is available.
                    return service != null ? service.getMqttPassword() : "";
                }

                @Override
                public int getCertificateRawRes() {
                    return R.raw.dh_sub_ca;
                }

                @Override
                public String getUsername() {
                    AccountService service = AccountManager.getService();
                    String username = service != null ? service.getMqttUsername(): "";
                    // Removes every occurrence of "token/" from the username; for example,
                    // "token/abc" becomes "abc". Without a service, the empty string passes
                    // through unchanged.
                    return username.replaceAll("token/","");
                }
            });

            MqttManager.getInstance().addConnectionListener(new ConnectionListener() {
                @Override
                public void onConnectionLost(String cause) {
                    // 这里需要加判断，同一个id，后续相同的push id 仍然每次都回调
                    if (!TextUtils.equals(cause,PrefHelper.get("MQTT_PUSH_ID"))) {
                        PrefHelper.put("MQTT_PUSH_ID",cause);
                        AccountManager.getManager().updatePushId(null);
                    }
                }

                @Override
                public void onConnected(String serverUrl) {
                }
            });
        } catch (Exception e) {
            // Setup failures are only printed, so init returns normally and the channel still
            // handles bus events.
            e.printStackTrace();
        }
    }



    @Override
    public void setListener(ImageLoadListener listener) {
        // Subscription errors are printed and swallowed; the listener gets each message on the
        // topic together with this channel and the application context.
        try {
            MqttManager.getInstance().subscribe("android_iot_property", new MessageCallback() {
                @Override
                public void onMessage(String topic, String message) {
                    listener.load(AppContext.getAppContext(), MqttChannel.this, message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return MqttChannel.name;
    }


    /**
     * Builds the MQTT client id. It is empty when all five of client type, version, OV, terminal
     * model and terminal id are empty; otherwise it is a Base64-encoded JSON object of the
     * environment fields plus the account user id. Other fields do not take part in the empty
     * test, so if only appid is set the id is still empty. The JSON text becomes bytes with the
     * platform default charset.
     */
    public String buildClientInfo(){
        //  in case of empty string, no clientInfo field should be added to mqtt client id
        if ("".equals(TelberenClientEnvironment.getClientUaClientType())
                && "".equals(TelberenClientEnvironment.getClientUaClientVersion())
                && "".equals(TelberenClientEnvironment.getClientUaClientOV())
                && "".equals(TelberenClientEnvironment.getClientUaTerminalModel())
                && "".equals(TelberenClientEnvironment.getClientUaTerminalId())) {
            return "";
        } else {
            JSONObject jo = new JSONObject();
            try {
                jo.put("clientType", TelberenClientEnvironment.getClientUaClientType());
                jo.put("clientVersion", TelberenClientEnvironment.getClientUaClientVersion());
                jo.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
                jo.put("clientOS", TelberenClientEnvironment.getClientUaClientOS());
                jo.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());
                jo.put("terminalId", TelberenClientEnvironment.getClientUaTerminalId());
                jo.put("appid", TelberenClientEnvironment.getClientUaAppid());
                jo.put("project", TelberenClientEnvironment.getClientUaProject());
                jo.put("language", TelberenClientEnvironment.getClientUaLanguage());
                jo.put("clientProtocolVersion", TelberenClientEnvironment.getClientUaClientProtocolVersion());
                jo.put("ttid", TelberenClientEnvironment.getClientUaTTid());
                jo.put("userId", AccountManager.getService().getUserId());
                jo.put("timezoneOffset", TelberenClientEnvironment.getClientTimezone());
                jo.put("terminalBrand", TelberenClientEnvironment.getClientUaTerminalBrand());
            } catch (JSONException e1) {
                // A JSON error yields the same empty id as the all-empty case.
                e1.printStackTrace();
                return "";
            }
            String base64 = Base64.encode(jo.toString().getBytes());
            return base64;
        }
    }

    /**
     * 注销的时候，影响到 mqtt 的相关动作
     */
    @Subscribe
    public void onLogOff(EmptyEvent event){
        // Resetting MQTT_PUSH_ID to empty means the next non-empty connection-lost cause will
        // differ from it and trigger updatePushId again.
        MqttManager.getInstance().disconnect();
        PrefHelper.put("MQTT_PUSH_ID","");
    }

    @Subscribe
    public void onLogOut(CodeMessage event){
        Logger.info("mqttChannel onLogOut");
        MqttManager.getInstance().disconnect();
        PrefHelper.put("MQTT_PUSH_ID","");
    }


    @Subscribe
    public void onLogin(SimpleEvent event) {
        Logger.info("mqttChannel onLogin");
        MqttManager.getInstance().connect();
    }



}
