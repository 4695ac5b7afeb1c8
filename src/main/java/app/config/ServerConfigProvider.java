package app.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.context.AppContext;

/**
 * The server and build settings of the app, read once from the settings file
 * {@code assets/server_config.properties}. The Java system property {@code server.host}, when set,
 * replaces the host of the file; "{host}" in a value of the file stands for that host.
 */
public final class ServerConfigProvider {

    /** Name of the settings file in the app's assets. */
    public static final String CONFIG_FILE = "server_config.properties";

    private static volatile ServerConfigProvider instance;

    private final Properties properties;

    private ServerConfigProvider(Properties properties) {
        this.properties = properties;
    }

    public static ServerConfigProvider getInstance() {
        if (instance == null) {
            synchronized (ServerConfigProvider.class) {
                if (instance == null) {
                    instance = new ServerConfigProvider(load(AppContext.getAppContext()));
                }
            }
        }
        return instance;
    }

    private static Properties load(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
        return properties;
    }

    private String get(String key) {
        return properties.getProperty(key, "").replace("{host}", getHost());
    }

    private int getInt(String key) {
        String value = get(key);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /** The cloud host, "host:port". */
    public String getHost() {
        String host = System.getProperty("server.host");
        return host != null && !host.isEmpty() ? host : properties.getProperty("host", "");
    }

    public String getAppId() {
        return get("app.id");
    }

    public String getClientId() {
        return get("client.id");
    }

    public String getChannelId() {
        return get("channel.id");
    }

    public boolean isDebug() {
        return Boolean.parseBoolean(get("debug"));
    }

    /** Name of the app's default account, used before anybody signs in. */
    public String getUserName() {
        return get("user.name");
    }

    /** Secret of the default account. */
    public String getToken() {
        return get("user.token");
    }

    /** Key that device passwords are encrypted with. */
    public String getSecretKey() {
        return get("secret.key");
    }

    /** Key of the account passwords sent to the cloud. */
    public String getEncryptKey() {
        return get("encrypt.key");
    }

    public String getProjectId() {
        return get("project.id");
    }

    public String getServiceVersion() {
        return get("service.version");
    }

    /** Entry address of the cloud, "host:port". */
    public String getEntryUrl() {
        return get("entry.url");
    }

    /** Base address of the app's web pages. */
    public String getH5Url() {
        return get("h5.url");
    }

    /** Address of the captcha client pages. */
    public String getClientUrl() {
        return get("client.url");
    }

    public String getFacebookId() {
        return get("facebook.id");
    }

    public String getAppName() {
        return get("app.name");
    }

    public String getAppVariant() {
        return get("app.variant");
    }

    public String getP2pHost() {
        return get("p2p.host");
    }

    public int getP2pPort() {
        return getInt("p2p.port");
    }

    public String getAlarmHost() {
        return get("alarm.host");
    }

    public int getIosAlarmPort() {
        return getInt("alarm.port.ios");
    }

    public int getAndroidAlarmPort() {
        return getInt("alarm.port.android");
    }

    /** The named server addresses of the settings: each "server.<name>" entry. */
    public java.util.List<app.data.server.ServerAddress> getServerAddresses(Context context) {
        java.util.List<app.data.server.ServerAddress> list = new java.util.ArrayList<>();
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith("server.")) {
                list.add(new app.data.server.ServerAddress(key.substring("server.".length()), get(key)));
            }
        }
        return list;
    }

    /** A text as the device connection servers take it: Base64 of its UTF-8 bytes. */
    public String encode(String text) {
        return android.util.Base64.encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.util.Base64.NO_WRAP);
    }
}
