// Stand-in for the device maker's cloud client SDK (not served by any registry): the client identity
// that the SDK sends with every request. Only the members this app calls; values are what the app sets.
package com.telberen.client;

import java.util.TimeZone;

public final class TelberenClientEnvironment {

    private static String clientType = "pad";
    private static String clientVersion = "";
    private static String clientOV = "";
    private static String clientOS = "Android";
    private static String terminalModel = "";
    private static String terminalId = "";
    private static String appId = "";
    private static String project = "";
    private static String language = "en_US";
    private static String protocolVersion = "V1";
    private static String timezoneOffset = "";
    private static String terminalBrand = "";
    private static String ttid = "";
    private static String proxyHost = "";
    private static final BaseLogger logger = new BaseLogger();

    private TelberenClientEnvironment() {
    }

    public static void setClientUaInfo(String type, String version, String ov, String os, String model,
            String terminal, String appid, String projectId, String lang, String protocol, String offset,
            String brand) {
        clientType = type;
        clientVersion = version;
        clientOV = ov;
        clientOS = os;
        terminalModel = model;
        terminalId = terminal;
        appId = appid;
        project = projectId;
        language = lang;
        protocolVersion = protocol;
        timezoneOffset = offset;
        terminalBrand = brand;
    }

    /** Called by the app's client when it is configured. */
    public static void setClient(String host, String type, String version, String appid, String terminalTtid) {
        proxyHost = host;
        clientType = type;
        clientVersion = version;
        appId = appid;
        ttid = terminalTtid;
    }

    public static String getClientType() {
        return clientType;
    }

    public static String getClientUaClientType() {
        return clientType;
    }

    public static String getClientVersion() {
        return clientVersion;
    }

    public static String getClientUaClientVersion() {
        return clientVersion;
    }

    public static String getClientUaClientOV() {
        return clientOV;
    }

    public static String getClientUaClientOS() {
        return clientOS;
    }

    public static String getClientUaTerminalModel() {
        return terminalModel;
    }

    public static String getClientUaTerminalId() {
        return terminalId;
    }

    public static String getClientUaAppid() {
        return appId;
    }

    public static String getClientUaProject() {
        return project;
    }

    public static String getClientUaLanguage() {
        return language;
    }

    public static String getClientUaClientProtocolVersion() {
        return protocolVersion;
    }

    public static String getClientUaTimezoneOffset() {
        return timezoneOffset;
    }

    public static String getClientTimezone() {
        return String.valueOf(TimeZone.getDefault().getRawOffset() / 1000);
    }

    public static String getClientUaTerminalBrand() {
        return terminalBrand;
    }

    public static String getClientUaTTid() {
        return ttid;
    }

    public static String getproxyHost() {
        return proxyHost;
    }

    public static BaseLogger getLogger() {
        return logger;
    }
}
