/*
 * A lazily created singleton that assembles the login JSON strings handed to the web page.
 * getLoginInfo picks the full or the simple format from ClientInfoJson according to whether the
 * account uses token login. buildHostInfo and buildLogReportInfo build their own payloads from
 * credentials, the client UA value and server addresses. Each method returns an empty string when
 * building the JSON fails.
 */
package app.login.bridge.info;

import android.text.TextUtils;

import app.account.AccountManager;
import app.context.AppContext;
import app.data.server.ServerAddress;
import app.config.ServerConfigProvider;

import com.telberen.client.TelberenClientEnvironment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoProvider {

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    public static volatile LoginInfoProvider instance;
    public ClientInfoJson info = null;

    public LoginInfoProvider() {
        if (null == info) {
            info = new ClientInfoJson();
        }
    }

    public static LoginInfoProvider getInstance() {
        if (null == instance) {
            synchronized (LoginInfoProvider.class) {
                if (null == instance) {
                    instance = new LoginInfoProvider();
                }
            }
        }
        return instance;
    }

    public String buildHostInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", AccountManager.getInstance().getUsername().replace("token/", ""));
            jsonObject.put("password", AccountManager.getInstance().getPassword());
            jsonObject.put("clientUA", ClientInfoJson.getClientUa());
            jsonObject.put("host", TelberenClientEnvironment.getproxyHost());
            jsonObject.put("entryUrl", ServerConfigProvider.getInstance().getEntryUrl());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonObject.toString();
    }

    public String getLoginInfo() {
        // Reached only if the public info field has been set to null after construction.
        if (null == info) {
            return "";
        }
        return AccountManager.getInstance().isTokenLogin() ? info.buildLoginInfo() : info.buildSimpleLoginInfo();
    }

    public String buildLogReportInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads the account name through getAccountName(3) instead of the stripped getUsername
            // used by the other builders.
            jsonObject.put("username", AccountManager.getInstance().getAccountName(3));
            jsonObject.put("password", AccountManager.getInstance().getPassword());
            jsonObject.put("clientUA", ClientInfoJson.getClientUa());
            String entryUrl = ServerConfigProvider.getInstance().getEntryUrl();
            // Keeps only the text before the first colon, so "name:8080" becomes "name"; an empty
            // value or one without a colon passes through unchanged.
            if (!TextUtils.isEmpty(entryUrl) && entryUrl.contains(":")) {
                String[] temp = entryUrl.split(":");
                entryUrl = temp[0];
            }
            jsonObject.put("entryUrl", entryUrl);
            List<ServerAddress> list =
                    ServerConfigProvider.getInstance().getServerAddresses(AppContext.getAppContext());
            String url = "";
            // Takes the URL of the first address named "logreport"; if none matches, logreportUrl
            // is sent as an empty string.
            for (ServerAddress config : list) {
                if (config.getName().equals("logreport")) {
                    url = config.getUrl();
                    break;
                }
            }
            jsonObject.put("logreportUrl", url);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonObject.toString();
    }
}
