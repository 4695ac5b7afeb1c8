/*
 * Connects a BridgeWebView page to native code by registering named handlers that the page can
 * call. Query handlers build JSON from account, server and phone settings and hand it back through
 * JsCallback.onResult. The noticeNative and doProtocolExecute handlers read the page's "action"
 * field and dispatch to a NativeCallback that the host supplies. Create an instance with the web
 * view, then call registerHandlers; nothing is registered if either the view or the callback is
 * null.
 */
package app.login.bridge;

import app.account.AccountManager;
import app.data.phone.PhoneCallConfig;
import app.fileutil.Logger;
import app.login.bridge.info.LoginInfoProvider;
import app.util.CountryHelper;
import app.web.jsbridge.JsCallback;
import app.web.jsbridge.JsHandler;

import com.common.view.common_view.widget.jsbridge.BridgeWebView;
import com.common.view.common_view.widget.jsbridge.NoticeNativeInfo;
import com.dh.user.data.UniUserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsBridge处理的内部逻辑
 */

public class JsBridgeRegistry {

    /**
     * Log tag taken from the class's simple name.
     */
    public final String TAG = JsBridgeRegistry.class.getSimpleName();
    public BridgeWebView webView;

    public JsBridgeRegistry(BridgeWebView webView) {
        this.webView = webView;
    }

    /**
     * Logs only the incoming data, followed by the method name on a new line.
     */
    public void logWebData(String method, String data, String result) {
        // result中含有账号密码，不写入日志
        Logger.log(TAG, "data from web = " + data + "\n" + method);
    }

    /**
     * 根据传入的json串，从中取出action、param，并返回一个字符串集合
     */
    public final ArrayList<String> parseActionList(String data) {
        // Missing keys become empty strings through optString, so valid JSON always yields exactly
        // two entries, action first and then param; malformed JSON yields null.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String action = jsonObject.optString("action");  //指定方法
            String param = jsonObject.optString("param");

            ArrayList<String> objects = new ArrayList<>();
            objects.add(action);
            objects.add(param);
            return objects;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据传的json串，返回一个noticeNative信息的封装类
     */
    public NoticeNativeInfo parseNoticeInfo(String data) {
        // Stays null when the data is not valid JSON, and the handlers treat that as a reason to
        // ignore the call.
        NoticeNativeInfo info = null;
        try {
            JSONObject object = new JSONObject(data);
            info = NoticeNativeInfo.of(object.optString("action"),
                    object.optString("param"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    public static JsBridgeRegistry create(BridgeWebView webView) {
        return new JsBridgeRegistry(webView);
    }

    /**
     * 注册Web调用Native开放的方法
     */
    public void registerHandlers(final NativeCallback callback) {
        if (null == webView || callback == null) {
            return;
        }

        //注册Web调用Native开放的方法
        webView.registerHandler("getOauthInfo", new JsHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                // Gives the full or the simplified login JSON depending on whether the account
                // uses token login; see LoginInfoProvider.getLoginInfo.
                String logInfo = LoginInfoProvider.getInstance().getLoginInfo();
                function.onResult(logInfo);
                logWebData("getOauthInfo", data, logInfo);
            }
        });

        webView.registerHandler("getCloudLoginInfo", new JsHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                String logInfo = LoginInfoProvider.getInstance().buildHostInfo();
                function.onResult(logInfo);
                logWebData("getCloudLoginInfo", data, logInfo);
            }
        });

        //获取日志上报地址
        webView.registerHandler("getOauthInfoWithEntryUrl", new JsHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                String logInfo = LoginInfoProvider.getInstance().buildLogReportInfo();
                Logger.log(TAG, "getOauthInfoWithEntryUrl:$logInfo");
                function.onResult(logInfo);
            }
        });

        //获取设备是否通话网络能力
        webView.registerHandler("shareDeviceSupportPhone", new JsHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                // The flag is "1" or "0", and the page receives it wrapped as {"supportPhone":
                // flag}.
                String supportFlag = getPhoneSupportFlag();
                function.onResult(buildSupportPhoneJson(supportFlag));
            }
        });

        //处理Web发来的通知
        webView.registerHandler("noticeNative", new JsHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                NoticeNativeInfo noticeNativeInfo = parseNoticeInfo(data);
                // A call without a parsable action is dropped without any reply to the page.
                if (noticeNativeInfo == null || noticeNativeInfo.getAction() == null) {
                    return;
                }

                ArrayList<String> actionList = parseActionList(data);
                if (actionList == null || actionList.size() < 2) {
                    return;
                }

                // Only these three actions reach the callback; any other action is ignored, and
                // the page gets no reply from this handler.
                switch (actionList.get(0)) {
                    case "deviceListChange":
                        callback.onDeviceListChanged();
                        break;
                    case "goAccountSafe":
                        callback.onAccountSafe();
                        break;
                    case "accountCancellation":
                        callback.onAccountCancellation();
                        break;
                }
            }
        });

        webView.registerHandler("doProtocolExecute", new JsHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                NoticeNativeInfo noticeNativeInfo = parseNoticeInfo(data);
                if (noticeNativeInfo == null || noticeNativeInfo.getAction() == null) {
                    return;
                }
                ArrayList<String> actionList = parseActionList(data);
                if (actionList == null || actionList.size() < 2) {
                    return;
                }
                String action = actionList.get(0);
                String param = actionList.get(1);
                switch (action) {
                    case "lc://common/native/album":
                        // The JsCallback is passed on so that the host can answer the page after
                        // an album image is chosen.
                        callback.onAlbumSelected(function);
                        break;
                }

                // Checked against the raw request text regardless of the action, so "finish=1"
                // anywhere in the action or param calls callback.finish(), including after an
                // album request.
                if (data.contains("finish=1")) {
                    callback.finish();
                }

            }
        });
    }

    /**
     * Host-side actions that the page can trigger through the noticeNative and doProtocolExecute
     * handlers.
     */
    public interface NativeCallback {

        void onAlbumSelected(JsCallback function);

        void finish();

        // 设备列表更新
        void onDeviceListChanged();

        // 账号安全
        void onAccountSafe();

        // 用户申请注销
        void onAccountCancellation();
    }

    /**
     * Example: "1" becomes {"supportPhone":"1"}; the result is an empty string if building the
     * JSON fails.
     */
    public static String buildSupportPhoneJson(String supportPhone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("supportPhone", supportPhone);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * 是否支持话机："1"支持，"0"不支持
     */
    public static String getPhoneSupportFlag() {
        // Casts the current user info to UniUserInfo to read its country; the flag is "1" only
        // when that country supports phone calls and PhoneCallConfig is enabled.
        boolean canCall = CountryHelper.isSupportPhoneIso(((UniUserInfo) AccountManager.getInstance().getUserInfo()).getCountry());
        return canCall && PhoneCallConfig.getInstance().isEnabled() ? "1" : "0";
    }

}
