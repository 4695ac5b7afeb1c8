/*
 * Turns an incoming push message into a `PayloadEvent` posted on the default `EventBus`. When the
 * message type is empty or "event" and the skip string carries a content entry, `doHandler` parses
 * skip as a URL query. It looks up an IoT identity by product id and the content's numeric event
 * to derive a new type. It then rebuilds the query as an `AlarmPushMessage` and serializes a
 * `UniAlarmMessageInfo` as the new payload, using the helpers for child id, child type, cached
 * display name and title. A final type of "offline" is dropped; any other message is posted on a
 * channel resolved from the type.
 */
package com.tellaza.push.handler.iml;

import android.text.TextUtils;

import app.event.PayloadEvent;
import shared.module.push.handler.PushHandler;
import push.keys.PushKeys;
import app.push.iot.ForegroundUtils;
import app.push.iot.MessageChannelResolver;
import app.util2.JsonUtils;
import app.util2.UrlParser;

import com.tellaza.push.bean.IPushMessage;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;
import com.lc.lib.http.iot.IIotIdentity;
import com.lc.lib.http.iot.IOTIdentifyManager;
import com.lc.lib.http.iot.device.BasicChannelInfo;
import com.lc.lib.http.iot.device.BasicDeviceInfo;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;
import com.lc.lib.http.iot.device.IDeviceId;

import java.io.Serializable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 通用消息处理
 */
public class PushRedDotHandler implements PushHandler {
    /**
     * Push message read by `doHandler` and passed to `resolveTitle`; set once by the constructor.
     */
    public IPushMessage message;

    public PushRedDotHandler(IPushMessage message) {
        this.message = message;
    }

    // 获取子设备ID
    public final String getChildId(IDeviceId eventPayload) {
        // An ap id wins. Otherwise a non-negative channel id is rendered as a decimal string, else
        // "-1". Example: apid empty and cid "3" gives "3"; apid empty and cid empty makes
        // `getChannelId` return -1, giving "-1".
        return !TextUtils.isEmpty(eventPayload.getApId()) ? eventPayload.getApId()
                : eventPayload.getChannelId() >= 0 ? "" + eventPayload.getChannelId() : "-1";
    }

    // 获取子设备类型
    public final String getChildType(IDeviceId eventPayload) {
        if (eventPayload == null) {
            return "";
        }
        // The type is "ap" only when an ap id is present, matching the first branch of
        // `getChildId`.
        return !TextUtils.isEmpty(eventPayload.getApId()) ? "ap" : "";
    }

    // 获取设备名


    public final String getDisplayName(AlarmPushMessage deviceId) {
        // A name carried in the message always wins; the basic info cache is consulted only when
        // it is empty. The name stays as it was, possibly null, if the needed cache entries are
        // missing.
        String name = deviceId.name;
        if (TextUtils.isEmpty(name)) {
            // A negative channel id means no cid was sent, so the device-level name is used.
            if (deviceId.getChannelId() < 0) {
                BasicDeviceInfo deviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(deviceId.getProductId(), deviceId.getDeviceId());
                if (deviceInfo != null) {
                    name = deviceInfo.getName();
                }
            } else {
                BasicChannelInfo channelInfo = BasicInfoCacheManager.INSTANCE.getBasicChannel(deviceId.getProductId(), deviceId.getDeviceId(), deviceId.cid);
                BasicDeviceInfo deviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(deviceId.getProductId(), deviceId.getDeviceId());
                if (channelInfo != null && deviceInfo != null) {
                    // Multi-channel devices show the channel name and single-channel devices the
                    // device name. Both cache entries must exist for either to be used.
                    name = deviceInfo.getChannelNum() > 1 ? channelInfo.getChannelName() : deviceInfo.getName();
                }
            }
        }

        return name;
    }

    // 获取消息标题


    public final String resolveTitle(IPushMessage pushMessage, String title) {
        // Fallback order is the given title, then the message's own title, then the alert
        // notification content; the result may still be null.
        if (title == null) {
            title = pushMessage.title();
        }
        if (title == null && pushMessage.getAlert() != null) {
            title = pushMessage.getAlert().getNotification().getContent();
        }
        return title;
    }

    /**
     * Filled by converting the skip query map to JSON and parsing it back, so its field names line
     * up with the query keys it is meant to receive.
     */
    public static class AlarmPushMessage implements Serializable, IDeviceId {
        public String title;
        public String did;
        public String cid;
        public String apid;
        public String pid;
        public String time;
        public String dtime;
        public String msgType;
        public String subType;
        public String content;
        public String alarmId;
        public String lRecordStopTime;
        public boolean hasLinkage = false;//消息是否带有联动信息


        public String name;
        public String apType;//存放子设备类型
        public long msgId;

        /**
         * A null or non-numeric `alarmId` makes `parseLong` throw; the trace is printed and 0 is
         * returned.
         */
        public long getAlarmId() {
            long ret = 0;
            try {
                ret = Long.parseLong(alarmId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        public String getApId() {

            return apid;
        }

        @Override
        public int getChannelId() {
            // An empty cid yields -1, which the helpers above treat as "no channel".
            return TextUtils.isEmpty(cid) ? -1 : Integer.parseInt(cid);
        }

        @Override
        public String getDeviceId() {
            return did;
        }

        @Override
        public String getProductId() {
            // Never returns null, so cache lookups always get a product id string.
            return TextUtils.isEmpty(pid) ? "" : pid;
        }
    }

    @Override
    public void doHandler() {
        // `msgType` may be replaced by the IoT lookup below, and `payload` is replaced only when
        // an alarm info object is built.
        String msgType = message.msgType();
        String payload = message.msg();

        // Only untyped or generic "event" messages whose skip contains the content key get their
        // type derived and payload rebuilt.
        if ((TextUtils.isEmpty(msgType)
                || TextUtils.equals("event", msgType))
                && !TextUtils.isEmpty(message.skip())
                && message.skip().contains(PushKeys.CONTENT_KEY)) {
            Map<String, String> map = UrlParser.parseQuery(message.skip());
            // 解析skip内容，获取云的消息类型
            String content = map.get(PushKeys.CONTENT_KEY);
            String productId = map.get(PushKeys.PID_KEY);
            if (content != null && !TextUtils.isEmpty(content)) {
                // 解析content内容，获取消息类型ID
                Content contentStr = JsonUtils.parse(content,Content.class);
                if (contentStr != null && !TextUtils.isEmpty(contentStr.event)) {
                    // The content's event is parsed as an int and used with the product id to find
                    // the IoT identity. The identifier, with the event prefix removed, becomes the
                    // message type.
                    IIotIdentity iot = IOTIdentifyManager.getInstance().findPropByRef(productId, Integer.parseInt(contentStr.event));
                    if (iot != null) {
                        msgType = iot.getIdentifier().replaceAll(PushKeys.EVENT_PREFIX, "");
                    }
                }
            }
            // If no type could be derived and the original was empty, the raw payload is posted
            // unchanged.
            if (!TextUtils.isEmpty(msgType)) {
                AlarmPushMessage pushMessage = JsonUtils.parse(JsonUtils.toJson(map),AlarmPushMessage.class);
                if (pushMessage != null) {
                    UniAlarmMessageInfo info = new UniAlarmMessageInfo();
                    info.setDeviceId(pushMessage.did);
                    info.setProductId(pushMessage.pid);
                    info.setChildId(getChildId(pushMessage));
                    info.setTime(ForegroundUtils.resolveTime(pushMessage.dtime, pushMessage.time));
                    // Non-positive message ids are stored as 0.
                    info.setId(pushMessage.msgId > 0 ? pushMessage.msgId : 0);
                    info.setName(getDisplayName(pushMessage));
                    info.setAlarmMessageType(msgType);
                    info.setChildType(getChildType(pushMessage));
                    info.setTitle(resolveTitle(message, pushMessage.title));
                    info.setHasLinkage(pushMessage.hasLinkage);
                    info.setLrecordStopTime(pushMessage.lRecordStopTime);
                    info.setThumbUrl(message.getAlert() != null ? message.getAlert().launchImage : null);
                    info.setSubType(pushMessage.subType);
                    payload = JsonUtils.toJson(info);
                }
            }
        }
        // Offline messages end here without posting any event.
        if ("offline".equals(msgType)) {
            return;
        }

        EventBus.getDefault().post(new PayloadEvent(MessageChannelResolver.resolveChannel(msgType), payload));
    }

    /**
     * Shape of the JSON carried in the content query value; only `event` is read in this handler.
     */
    public static class Content implements Serializable {
        public String event;
        public Map<String, Object> outputData;
        public Map<String, Object> properties;

        private Content() {
        }
    }
}
