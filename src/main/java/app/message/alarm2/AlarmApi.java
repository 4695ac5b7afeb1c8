/*
 * Declares cloud message endpoints as shared ApiCall constants, each built with LCApi.POST from a
 * dotted method name and the type the response result is parsed into. AlarmMessageService passes
 * some of them to LCRequest.instance together with a parameter map.
 */
package app.message.alarm2;

import app.core.lib.request.ApiCall;

import com.alibaba.fastjson.TypeReference;
import com.tellaza.pad.message.model.ApAlarmMessages;
import com.tellaza.pad.message.model.ChnAlarmsElement;
import com.tellaza.pad.message.model.DeviceAlarmMessage;
import com.tellaza.pad.message.model.DeviceLastAlarmMessages;
import com.tellaza.pad.message.model.LinkageAlarmsElement;
import com.lc.lib.http.http.LCApi;

import java.util.List;

public interface AlarmApi {
    /**
     * cloud/message/GetDeviceLatestAlarmMixMessage
     * 获取多个指定设备的最新报警消息，返回[DeviceLastAlarmMessages]
     */
    ApiCall deviceLatestAlarmMixApi = LCApi.POST("cloud.message.GetDeviceLatestAlarmMixMessage", DeviceLastAlarmMessages.class);
    /**
     * 查询报警消息
     * cloud/message/GetDeviceAlarmMixMessage
     */
    ApiCall deviceAlarmMixApi = LCApi.POST("cloud.message.GetDeviceAlarmMixMessage", DeviceAlarmMessage.class);
    /**
     * 按时间清空报警消息
     * cloud/message/DeleteDeviceAlarmMixMessageByTime
     */
    ApiCall deleteDeviceAlarmByTimeApi = LCApi.POST("cloud.message.DeleteDeviceAlarmMixMessageByTime", Object.class);

    /**
     * 删除报警消息
     * cloud/message/DeleteDeviceAlarmMixMessage
     */
    ApiCall deleteDeviceAlarmApi = LCApi.POST("cloud.message.DeleteDeviceAlarmMixMessage", Object.class);

    /**
     * 获取单个报警消息接口 返回[ChnAlarmsElement]使用
     * cloud/message/GetDeviceAlarmMixMessageByAlarmId
     */
    ApiCall deviceAlarmByAlarmIdApi = LCApi.POST("cloud.message.GetDeviceAlarmMixMessageByAlarmId", ChnAlarmsElement.class);

    /**
     * 获取联动报警消息
     * cloud/message/GetDeviceLinkageMixMessage
     */
    ApiCall deviceLinkageMixApi = LCApi.POST("cloud.message.GetDeviceLinkageMixMessage",
            new TypeReference<List<LinkageAlarmsElement>>() {
            }.getType());

    /**
     * 获取AP的报警消息
     * cloud/message/GetApAlarmMessage
     */
    ApiCall apAlarmApi = LCApi.POST("cloud.message.GetApAlarmMessage", ApAlarmMessages.class);
}
