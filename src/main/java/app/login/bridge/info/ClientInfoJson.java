/*
 * Builds the JSON strings that describe the logged-in account and the client to the web page.
 * buildLoginInfo gives the full profile with the server host, and buildSimpleLoginInfo gives a
 * shorter set with an encoded password. Both embed the client UA value from getClientUa, which is
 * itself a Base64-encoded JSON of client environment values. Every builder returns an empty string
 * if building the JSON throws.
 */
package app.login.bridge.info;

import app.account.AccountManager;
import app.config.ServerConfigProvider;

import com.telberen.client.TelberenClientEnvironment;
import com.telberen.utils.Base64;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfoJson {

    public String buildLoginInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Removes every "token/" occurrence from the username, so "token/abc" becomes "abc".
            jsonObject.put("username", AccountManager.getInstance().getUsername().replace("token/", ""));
            jsonObject.put("password", AccountManager.getInstance().getPassword());
            jsonObject.put("email", AccountManager.getInstance().getEmail());
            jsonObject.put("phone", AccountManager.getInstance().getPhone());
            jsonObject.put("userId", AccountManager.getInstance().getUserId());
            jsonObject.put("role", AccountManager.getInstance().getRole());
            jsonObject.put("nickName", AccountManager.getInstance().getNickName());
            jsonObject.put("userIcon", AccountManager.getInstance().getUserIcon());
            // Country name and code are fixed to China and CN, whatever the account.
            jsonObject.put("countryName", "China");
            jsonObject.put("countryCode", "CN");
            jsonObject.put("clientUA", getClientUa());
            // Removes every "V", so "V3.2.1" is sent as "3.2.1".
            jsonObject.put("clientVersion", TelberenClientEnvironment.getClientVersion().replace("V", ""));
            jsonObject.put("host", ServerConfigProvider.getInstance().getHost());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonObject.toString();
    }

    public String buildSimpleLoginInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The Java literal removes the text default followed by one backslash, so a username
            // default\abc becomes abc.
            jsonObject.put("username", AccountManager.getInstance().getUsername().replace("default\\", ""));
            // The password is turned into bytes with the platform default charset before
            // Base64.encode.
            jsonObject.put("password", Base64.encode(AccountManager.getInstance().getPassword().getBytes()));
            jsonObject.put("role", AccountManager.getInstance().getRole());
            jsonObject.put("clientUA", getClientUa());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    public static String getClientUa() {
        // Returns an empty UA only when all five checked values are empty. OS, appid, language and
        // the other fields are not consulted, so the value is still built when any one of the five
        // is set.
        if ("".equals(TelberenClientEnvironment.getClientUaClientType()) &&
                "".equals(TelberenClientEnvironment.getClientUaClientVersion()) &&
                "".equals(TelberenClientEnvironment.getClientUaClientOV()) &&
                "".equals(TelberenClientEnvironment.getClientUaTerminalModel()) &&
                "".equals(TelberenClientEnvironment.getClientUaTerminalId()))
            return "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientType", TelberenClientEnvironment.getClientUaClientType());
            jsonObject.put("clientVersion", TelberenClientEnvironment.getClientUaClientVersion());
            jsonObject.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
            jsonObject.put("clientOS", TelberenClientEnvironment.getClientUaClientOS());
            jsonObject.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());
            jsonObject.put("terminalId", TelberenClientEnvironment.getClientUaTerminalId());
            jsonObject.put("appid", TelberenClientEnvironment.getClientUaAppid());
            jsonObject.put("project", TelberenClientEnvironment.getClientUaProject());
            jsonObject.put("language", TelberenClientEnvironment.getClientUaLanguage());
            jsonObject.put("clientProtocolVersion", TelberenClientEnvironment.getClientUaClientProtocolVersion());
            jsonObject.put("ttid", TelberenClientEnvironment.getClientUaTTid());
            // Sent as a string of seconds; see getTimezoneOffset.
            jsonObject.put("timezoneOffset", String.valueOf(getTimezoneOffset()));
            jsonObject.put("terminalBrand", TelberenClientEnvironment.getClientUaTerminalBrand());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        // The whole JSON text is Base64-encoded, so the page receives a single string.
        return Base64.encode(jsonObject.toString().getBytes());
    }

    public static int getTimezoneOffset() {
        // ZONE_OFFSET is the raw offset in milliseconds without daylight saving; dividing by 1000
        // gives seconds, so UTC+8 yields 28800 and UTC-5 yields -18000.
        return Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET)/1000;
    }

}
