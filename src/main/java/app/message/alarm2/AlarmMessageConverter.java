/*
 * Flattens the cloud's latest-alarm response into one list of UniChannelLatestMessageInfo rows,
 * and the user-latest-message response into a map keyed by message type. For each device entry it
 * appends the device's own alarm, then its channel alarms, then its AP alarms, in that order.
 * ChildType tells channel rows from AP rows. Channel names are resolved against
 * HomeDeviceRepository and fall back to the name carried in the alarm. Both methods are static and
 * are called by AlarmMessageService once a request has returned data.
 */
package app.message.alarm2;

import android.text.TextUtils;

import app.device.util2.DeviceInfoUtils;
import app.fileutil.DateUtils;
import app.home.device.HomeDeviceRepository;
import app.util2.JsonUtils;

import com.lc.lib.entity.HomeChannelInfo;
import com.lc.lib.entity.HomeDeviceInfo;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.tellaza.pad.message.data.message.UniChannelLatestMessageInfo;
import com.tellaza.pad.message.data.message.UniPushCenterMessageInfo;
import com.tellaza.pad.message.model.AlarmMessages;
import com.tellaza.pad.message.model.ApAlarmsElement;
import com.tellaza.pad.message.model.ChnAlarmsElement;
import com.tellaza.pad.message.model.DeviceLastAlarmMessages;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmMessageConverter {

    /**
     * 转任务接口报警消息到报警列表集合
     */
    public static List<UniChannelLatestMessageInfo> toLatestMessageList(DeviceLastAlarmMessages msg) {
        // Rows come out grouped per device: own alarm, then channels, then APs. A device entry
        // with none of the three adds nothing, and a null alarm list gives an empty list.
        final List<UniChannelLatestMessageInfo> lastestMessages = new ArrayList<>();
        if (msg.getAlarmList() != null) {
            for (final AlarmMessages deviceMessage : msg.getAlarmList()) {
                // This device-level row gets no child id or ChildType, unlike the channel and AP
                // rows below. Its message object is turned back into a JSON string, and its
                // thumbnail is the device icon from BasicInfoCacheManager rather than one sent
                // with the alarm.
                if (deviceMessage.deviceAlarm != null) {
                    final UniChannelLatestMessageInfo lastMsg = new UniChannelLatestMessageInfo();
                    lastMsg.setDeviceId(deviceMessage.deviceId);
                    lastMsg.setProductId(deviceMessage.productId);
                    lastMsg.setRef(deviceMessage.deviceAlarm.refId);
                    lastMsg.setSkipUrl(deviceMessage.deviceAlarm.skipUrl);
                    lastMsg.setMessage(JsonUtils.toJson(deviceMessage.deviceAlarm.message));
                    lastMsg.setId(deviceMessage.deviceAlarm.alarmId);
                    lastMsg.setUnReadCount(deviceMessage.deviceAlarm.unread);
                    lastMsg.setTitle(deviceMessage.deviceAlarm.title);
                    lastMsg.setToken(deviceMessage.deviceAlarm.token);
                    lastMsg.setName(deviceMessage.deviceAlarm.name);
                    lastMsg.setTime(DateUtils.parseTimestampMillis(deviceMessage.deviceAlarm.time));
                    lastMsg.setThumbUrl(BasicInfoCacheManager.INSTANCE.getDeviceIcon(deviceMessage.productId, deviceMessage.deviceId));
                    lastestMessages.add(lastMsg);
                }
                if (deviceMessage.chnAlarms != null && deviceMessage.chnAlarms.size() > 0) {
                    for (final ChnAlarmsElement msgChannel : deviceMessage.chnAlarms) {
                        final UniChannelLatestMessageInfo messageChannel = new UniChannelLatestMessageInfo();
                        messageChannel.setDeviceId(deviceMessage.deviceId);
                        messageChannel.setChildId(msgChannel.channelId);
                        messageChannel.setId(msgChannel.alarmId);
                        messageChannel.setProductId(deviceMessage.productId);
                        // Names are resolved in this order: the cached channel name from the
                        // repository; for child id "-1" (the device's own alarm, which the service
                        // requests by adding -1 to the channel ids), the device name; and if both
                        // are empty, the name sent with the alarm.
                        String deviceName = "";
                        // Repository failures are only printed, so an exception falls through to
                        // the alarm's own name instead of dropping the row.
                        try {
                            HomeChannelInfo homeChannelInfo = HomeDeviceRepository.Companion.getInstance().getChannelClone(deviceMessage.deviceId, msgChannel.channelId);
                            if (homeChannelInfo != null) {
                                deviceName = homeChannelInfo.getChannelName();

                            } else if ("-1".equalsIgnoreCase(messageChannel.getChildId())) {
                                HomeDeviceInfo homeDeviceInfo = HomeDeviceRepository.Companion.getInstance().findDeviceById(messageChannel.getDeviceId());
                                if (homeDeviceInfo != null) {
                                    deviceName = homeDeviceInfo.getName();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(deviceName)) {
                            deviceName = msgChannel.name;
                        }
                        // The "-1" row keeps the resolved name unchanged. Other channels pass the
                        // device record and the resolved name through
                        // DeviceInfoUtils.getDisplayName when the device is found.
                        if ("-1".equalsIgnoreCase(messageChannel.getChildId())) {
                            messageChannel.setName(deviceName);
                        } else {
                            final HomeDeviceInfo homeDeviceInfo = HomeDeviceRepository.Companion.getInstance().findDeviceById(deviceMessage.deviceId);
                            if (homeDeviceInfo != null) {
                                deviceName = DeviceInfoUtils.getDisplayName(false, homeDeviceInfo, false, deviceName);
                            }
                            messageChannel.setName(deviceName);
                        }
                        messageChannel.setAlarmMessageType(msgChannel.type);
                        messageChannel.setUnReadCount(msgChannel.unread);
                        messageChannel.setToken(msgChannel.token);
                        messageChannel.setTime(DateUtils.parseTimestampMillis(msgChannel.time));
                        // The same compact time string is stored twice: as milliseconds via
                        // parseTimestampMillis and as a standard-format string via
                        // compactToStandard.
                        messageChannel.setTimeStr(DateUtils.compactToStandard(msgChannel.time));
                        messageChannel.setThumbUrl(msgChannel.thumbUrl);
                        messageChannel.setPicurlArray(msgChannel.picUrl);
                        messageChannel.setChildType(UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
                        messageChannel.setRemark(msgChannel.remark);
                        messageChannel.setTitle(msgChannel.title);
                        // Channel rows take the view action from skip.viewAction, while AP rows
                        // below read skip.view.
                        messageChannel.setViewAction(msgChannel.skip.viewAction);
                        messageChannel.setLrecordStopTime(msgChannel.lrecordStopTime);
                        lastestMessages.add(messageChannel);
                    }
                }
                if (deviceMessage.apAlarms != null && deviceMessage.apAlarms.size() > 0) {
                    // AP rows use apId as the child id and carry the linkage flag and apType. They
                    // get no thumbnail, remark or token.
                    for (final ApAlarmsElement msgAp : deviceMessage.apAlarms) {
                        final UniChannelLatestMessageInfo messageAp = new UniChannelLatestMessageInfo();
                        messageAp.setDeviceId(deviceMessage.deviceId);
                        messageAp.setProductId(deviceMessage.productId);
                        messageAp.setChildId(msgAp.apId);
                        messageAp.setId(msgAp.alarmId);
                        messageAp.setName(msgAp.name);
                        messageAp.setAlarmMessageType(msgAp.type);
                        messageAp.setUnReadCount(msgAp.unread);
                        messageAp.setTime(DateUtils.parseTimestampMillis(msgAp.time));
                        messageAp.setTimeStr(DateUtils.compactToStandard(msgAp.time));
                        messageAp.setHasLinkage(msgAp.hasLinkage);
                        messageAp.setApType(msgAp.apType);
                        messageAp.setViewAction(msgAp.skip.view);
                        messageAp.setChildType(UniChannelLatestMessageInfo.ChildType.Ap.ordinal());
                        messageAp.setTitle(msgAp.title);
                        lastestMessages.add(messageAp);
                    }
                }
            }
        }
        return lastestMessages;
    }


    /**
     * 获取消息中心消息类型
     */
    public static HashMap<String, UniPushCenterMessageInfo> toPushCenterMessageMap(GetUserLatestMessage.Response msg) {
        // The key is the enum name of the converted type, so when two messages share a type, the
        // later one replaces the earlier one in the map.
        HashMap<String, UniPushCenterMessageInfo> uniPushCenterMessages = new HashMap<>();
        // msg.data is read directly. A null messages list yields an empty map.
        if (msg.data.messages != null) {
            for (GetUserLatestMessage.ResponseData.MessagesElement message : msg.data.messages) {
                UniPushCenterMessageInfo newMessage = new UniPushCenterMessageInfo();
                newMessage.setId(message.msgId);
                newMessage.mMsgType = UniPushCenterMessageInfo.convertStrToType(message.msgType);
                uniPushCenterMessages.put(newMessage.mMsgType.name(), newMessage);
            }
        }
        return uniPushCenterMessages;
    }

}
