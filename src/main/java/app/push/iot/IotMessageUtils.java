/*
 * Turns IoT pushes and device property events into JSON maps and forwards them to React Native
 * through ReactNativeBridge. A push takes its device identifiers from the query part of its skip
 * URL and its alert from the JSON msg body, while a property event takes them from the event
 * object. Both paths emit the same keys, msgType, pid, did, cid, alert, time, content and
 * msgSource fixed to "iot", so the receiving side can treat them alike.
 */
package app.push.iot;

import android.text.TextUtils;

import app.platform.module.rn.ReactNativeBridge;
import app.util2.JsonUtils;
import app.util2.UrlParser;
import push.keys.PushKeys;

import com.alibaba.fastjson.TypeReference;
import com.tellaza.push.bean.IPushMessage;
import com.lc.lib.http.iot.IIotIdentity;
import com.lc.lib.http.iot.IOTIdentifyManager;
import com.lc.lib.http.iot.device.PropertiesEvent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * @文件名: IotMessageUtils
 * @描述: IoT消息工具类
 */
public class IotMessageUtils {

    /**
     * 获取IOT 属性上报相关信息
     *
     * @param pushMessage IOT推送消息
     * @return json 字符串
     */
    public static String buildPushJson(IPushMessage pushMessage) {
        // Keys are added only as the data is read, so alert is missing entirely when the msg body
        // has none.
        Map<String, Object> map = new HashMap<>();

        //region ------ 内容信息处理 ------
        String msgStr = pushMessage.msg();
        final Type type = new TypeReference<HashMap<String, Object>>() {
        }.getType();
        // The unchecked cast relies on the TypeReference above asking JsonUtils for a HashMap of
        // String to Object.
        HashMap<String, Object> msgJson = (HashMap<String, Object>) JsonUtils.parse(msgStr, type);
        //endregion

        //region ------ skip数据处理 ------
        String skip = pushMessage.skip();

        // Only the skip URL's query parameters are used; cid, did, pid and content all come from
        // here, not from the msg body.
        Map<String, String> skipMap = UrlParser.parseQuery(skip);

        String cid = skipMap.get("cid");

        String did = skipMap.get("did");

        String pid = skipMap.get("pid");

        String content = skipMap.get("content");

        // A missing or empty cid becomes -1; a non-numeric cid throws NumberFormatException, which
        // handlePush catches.
        int cidInt = TextUtils.isEmpty(cid) ? -1 : Integer.parseInt(cid);

        PropertiesEvent.Content contentObj = null;
        // A content string that fails to parse leaves contentObj null, so the map carries a null
        // content instead of failing the whole push.
        try {
            if (content != null && !content.isEmpty()) {
                contentObj = JsonUtils.parse(content, PropertiesEvent.Content.class);
            }
        } catch (Exception ignored) {
        }

        map.put("msgType", pushMessage.msgType());
        map.put("pid", pid);
        map.put("did", did);
        map.put("cid", cidInt);
        if (msgJson != null) {
            Object alert = msgJson.get("alert");
            if (alert != null) {
                map.put("alert", alert);
            }
        }
        map.put("time", pushMessage.time());
        map.put("content", contentObj);

        map.put("msgSource", "iot");
        //endregion

        return JsonUtils.toJson(map);
    }

    /**
     * 获取属性相关数据
     *
     * @param propertiesEvent 事件数据
     * @return 属性数据
     */
    public static String buildPropertyJson(PropertiesEvent propertiesEvent) {
        Map<String, Object> map = new HashMap<>();
        // The msgType is derived from the event reference when one resolves, so it can differ from
        // the plain "property" label.
        map.put("msgType", getPropertyType(propertiesEvent));
        map.put("pid", propertiesEvent.getProductId());
        map.put("did", propertiesEvent.getDeviceId());
        map.put("cid", propertiesEvent.getChannelId());
        map.put("alert", propertiesEvent.alert);
        map.put("time", propertiesEvent.time);
        map.put("content", propertiesEvent.content);

        map.put("msgSource", "iot");
        return JsonUtils.toJson(map);
    }

    /**
     * Turns content.event into an int and looks it up under the product id; a match yields that
     * identity's identifier with every match of PushKeys.EVENT_PREFIX, used as a regex, removed.
     */
    public static String getPropertyType(PropertiesEvent propertiesEvent) {
        String productId = propertiesEvent.getProductId();
        final PropertiesEvent.Content content = propertiesEvent.content;
        if (content != null && !TextUtils.isEmpty(content.event)) {

            // A non-numeric event string throws NumberFormatException here, which reaches the
            // caller.
            final IIotIdentity identity = IOTIdentifyManager.getInstance().findPropByRef(productId, Integer.parseInt(content.event));
            if (identity != null) {
                return identity.getIdentifier().replaceAll(PushKeys.EVENT_PREFIX, "");
            }
        }
        // Used when there is no content, no event or no matching identity.
        return "property";
    }

    public static void handlePush(IPushMessage pushMessage) {
        if (pushMessage != null && pushMessage.skip() != null) {

            // Pushes whose msg text has no "pid" anywhere are dropped before either event is sent.
            if (!pushMessage.msg().contains("pid")) {
                return;
            }
            // The raw msg goes out first, so it is still delivered when building the structured
            // JSON below throws and is swallowed.
            ReactNativeBridge.send("IOT_NOTICE_NEW", pushMessage.msg());
            try {
                ReactNativeBridge.send("IOT_NOTICE", IotMessageUtils.buildPushJson(pushMessage));
            } catch (Exception e) {
            }

        }
    }

    /**
     * Unlike handlePush, exceptions from building the JSON reach the caller.
     */
    public static void handlePropertyEvent(PropertiesEvent propertiesEvent) {
        ReactNativeBridge.send("IOT_NOTICE", IotMessageUtils.buildPropertyJson(propertiesEvent));

    }
}
