/*
 * Wraps the alarm cloud calls as blocking methods. Each builds a request, sends it through
 * ApiClient.getInstance().request with the caller's requestId, then either hands the response to
 * AlarmMessageConverter or reports success. Two request styles are used: an LCRequest built from
 * an AlarmApi constant plus a parameter map, and request classes whose data fields are filled in
 * directly. Every method throws BusinessException(9) when no usable response comes back, and the
 * delete methods otherwise return true.
 */
package app.message.alarm2;

import com.telberen.client.api.cloud.message.DeleteApAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteBluetoothDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.tellaza.pad.message.data.message.UniChannelLatestMessageInfo;
import com.tellaza.pad.message.data.message.UniChannelLatestMessageParams;
import com.tellaza.pad.message.data.message.UniPushCenterMessageInfo;
import com.tellaza.pad.message.model.DeviceLastAlarmMessages;
import com.lc.lib.http.http.LCRequest;
import com.lc.lib.http.http.LCResponse;
import com.lc.stl.exception.BusinessException;

import app.cynovik.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmMessageService {

    /**
     * 批量获取最新报警消息
     */
    public List<UniChannelLatestMessageInfo> getLatestAlarmMessages(List<UniChannelLatestMessageParams> messageParams,
                                                                    boolean useLocalCache, int requestId) throws BusinessException {

        // Each param becomes a map of deviceId, productId, channelIds and apIds, and all the maps
        // go under "deviceList". For example, a device with channels ["1","2"] is sent with
        // channelIds ["1","2","-1"].
        List<Map<String, Object>> params = new ArrayList<>();
        for (UniChannelLatestMessageParams param : messageParams) {
            Map<String, Object> deviceIdPro1 = new HashMap<>();
            deviceIdPro1.put("deviceId", param.getDeviceId());
            deviceIdPro1.put("productId", param.getProductId());
            List<String> channelIdList = param.getChannelIdList();
            // 额外传入-1，对应设备本身的报警消息
            channelIdList.add(-1 + "");
            deviceIdPro1.put("channelIds", channelIdList);
            deviceIdPro1.put("apIds", param.getApIdList());
            params.add(deviceIdPro1);
        }

        Map<String, Object> tempTmpParams = new HashMap<>();
        tempTmpParams.put("deviceList", params);

        LCRequest request = LCRequest.instance(AlarmApi.deviceLatestAlarmMixApi, tempTmpParams);

        LCResponse latestMsgResponse = (LCResponse) ApiClient.getInstance().request(request, requestId);
        // Throws when the response, its result or the result's data is missing. The data is then
        // cast to DeviceLastAlarmMessages, the type AlarmApi declares for this endpoint.
        if (latestMsgResponse == null || latestMsgResponse.getResult() == null || latestMsgResponse.getResult().data() == null) {
            throw new BusinessException(9);
        }

        DeviceLastAlarmMessages latestMsg = (DeviceLastAlarmMessages) latestMsgResponse.getResult().data();
        return AlarmMessageConverter.toLatestMessageList(latestMsg);
    }


    /**
     * 获取消息中心消息类型
     * @throws BusinessException
     */
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgTypeList, int requestId) throws BusinessException {

        GetUserLatestMessage requestData = new GetUserLatestMessage();
        // The requested types are sent as given, and the converter keys the returned messages by
        // the name of their converted type.
        requestData.data.msgType = msgTypeList;
        GetUserLatestMessage.Response response = (GetUserLatestMessage.Response) ApiClient.getInstance().request(requestData, requestId);
        // Only a null response is rejected here; the converter then reads response.data.messages
        // directly.
        if (response == null) {
            throw new BusinessException(9);
        }
        return AlarmMessageConverter.toPushCenterMessageMap(response);
    }


    public boolean deleteChannelAlarmMessages(String productId, String deviceId, String channelId, List<Long> alarmIds, int requestId) throws BusinessException {
        Map<String, Object> tempTmpParams = new HashMap<>();
        // The four keys form the request body for the DeleteDeviceAlarmMixMessage endpoint, with
        // alarmIds naming the alarms of this one channel.
        tempTmpParams.put("alarmIds", alarmIds);
        tempTmpParams.put("channelId", channelId);
        tempTmpParams.put("deviceId", deviceId);
        tempTmpParams.put("productId", productId);

        LCRequest request = LCRequest.instance(AlarmApi.deleteDeviceAlarmApi, tempTmpParams);
        LCResponse response = (LCResponse) ApiClient.getInstance().request(request, requestId);
        // Unlike the latest-message call, a result without data still counts as success.
        if (response == null || response.getResult() == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 删除ap的报警消息
     *
     * @throws BusinessException
     */
    public boolean deleteApAlarmMessages(String productId, String deviceId, String apId, List<Long> alarmIds, int requestId) throws BusinessException {

        // AP deletion fills only apId, deviceId and alarmIds in the request data; the productId
        // argument is not placed in it.
        DeleteApAlarmMessage requestData = new DeleteApAlarmMessage();
        requestData.data.apId = apId;
        requestData.data.deviceId = deviceId;
        requestData.data.alarmIds = alarmIds;

        DeleteApAlarmMessage.Response response = (DeleteApAlarmMessage.Response) ApiClient.getInstance().request(requestData, requestId);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 删除蓝牙设备的报警消息
     *
     * @throws BusinessException
     */
    public boolean deleteBluetoothAlarmMessages(String deviceId, List<Long> alarmIds, int requestId) throws BusinessException {

        // Bluetooth deletion identifies alarms by device id and alarm ids alone, with no channel
        // or AP id.
        DeleteBluetoothDeviceAlarmMessage requestData = new DeleteBluetoothDeviceAlarmMessage();
        requestData.data.deviceId = deviceId;
        requestData.data.alarmIds = alarmIds;

        DeleteBluetoothDeviceAlarmMessage.Response response = (DeleteBluetoothDeviceAlarmMessage.Response) ApiClient.getInstance().request(requestData, requestId);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }
}
