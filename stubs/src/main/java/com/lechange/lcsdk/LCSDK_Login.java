// Stand-in for the device maker's media SDK class LCSDK_Login (native SDK, not available here): only
// the members this app calls. It keeps the devices the app hands it (their login parameters) in
// memory and reports each one as logged in; the P2P and report servers it is given are remembered,
// never contacted.
package com.lechange.lcsdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LCSDK_Login {

    private static final LCSDK_Login INSTANCE = new LCSDK_Login();

    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LCSDK_LoginListener listener;
    private boolean initialized;
    private int maxDeviceNum = Integer.MAX_VALUE;
    private String p2pServer = "";

    private LCSDK_Login() {
    }

    public static LCSDK_Login getInstance() {
        return INSTANCE;
    }

    public synchronized void initSDK() {
        initialized = true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void setListener(LCSDK_LoginListener listener) {
        this.listener = listener;
    }

    public synchronized void setMaxDeviceNum(int maxDeviceNum) {
        this.maxDeviceNum = maxDeviceNum;
    }

    /** Adds devices from a JSON list of login parameters (each with its "deviceId"); reports each. */
    public void addDevices(String json) {
        final LCSDK_LoginListener target;
        final StringBuilder added = new StringBuilder();
        synchronized (this) {
            target = listener;
            try {
                JSONArray array = new JSONArray(json == null ? "[]" : json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject device = array.optJSONObject(i);
                    if (device == null) {
                        continue;
                    }
                    String id = device.optString("deviceId");
                    if (devices.size() >= maxDeviceNum && !devices.containsKey(id)) {
                        break;
                    }
                    devices.put(id, device);
                    added.append(id).append(',');
                }
            } catch (JSONException e) {
                return;
            }
        }
        if (target != null && added.length() > 0) {
            for (final String id : added.toString().split(",")) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onLoginResult(0, id, 0);
                    }
                });
            }
        }
    }

    public synchronized boolean hasDevice(String deviceId) {
        return devices.containsKey(deviceId);
    }

    public synchronized int getDeviceCount() {
        return devices.size();
    }

    public synchronized void delAllDevices() {
        devices.clear();
    }

    /** Remembers the P2P server given after init; nothing is contacted. */
    public synchronized void initP2PSeverAfterSDK(String p2pIp, int p2pPort, String reportIp, int reportPort,
                                                  String user, String password, boolean isLocalNet) {
        p2pServer = p2pIp + ":" + p2pPort;
    }

    public synchronized String getP2PServer() {
        return p2pServer;
    }
}
