/*
 * Client-side calls to the cloud message service through the ApiClient singleton. One call reads
 * data-flow usage for a device and product. The other submits a user's recommend feedback on a
 * single alarm message. Both fill a library request, wait for the reply and throw
 * BusinessException with code 9 when nothing usable comes back.
 */
package app.devicemsg;

import app.cynovik.ApiClient;

import com.telberen.client.api.cloud.message.SetDeviceMessageUserRecommend;
import com.tellaza.pad.entity.RecommendElement;
import com.tellaza.pad.iot.response.DataFlowUsageQuery;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;
import com.lc.stl.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

public class MessageRemoteApi {

    /**
     * 获取流量使用情况
     *
     * @throws BusinessException
     */
    public DataFlowUsageQuery.ResponseData queryDataFlowUsage(String deviceId, String productId, int timeout) throws BusinessException {
        // Only the device and product ids are set. build() runs after the fields are filled and
        // before the send, and the caller's timeout goes straight to ApiClient.
        DataFlowUsageQuery request = new DataFlowUsageQuery();
        DataFlowUsageQuery.RequestData requestData = request.data;
        requestData.deviceId = deviceId;
        requestData.productId = productId;
        request.build();
        DataFlowUsageQuery.Response response = (DataFlowUsageQuery.Response) ApiClient.getInstance().request(request, timeout);
        // A null response or a null body throws code 9; otherwise response.data is returned.
        if (null != response && null != response.getBody()) {
            return response.data;
        } else {
            throw new BusinessException(9);
        }
    }

    public boolean submitRecommend(UniAlarmMessageInfo message, String type, String submit) throws BusinessException {
        // The alarm message becomes one RecommendElement, with its numeric id turned into text. It
        // is then copied field by field into the request list, so msgList always holds exactly one
        // entry.
        List<RecommendElement> recommend = new ArrayList<RecommendElement>();
        RecommendElement _recommendE = new RecommendElement();
        _recommendE.alarmId = String.valueOf(message.getId());
        _recommendE.channelId = message.getChildId();
        _recommendE.deviceId = message.getDeviceId();
        _recommendE.productId = message.getProductId();
        _recommendE.submit = submit;
        _recommendE.type = type;
        recommend.add(_recommendE);

        SetDeviceMessageUserRecommend request = new SetDeviceMessageUserRecommend();
        List<SetDeviceMessageUserRecommend.RequestData.MsgListElement> msgList = new ArrayList<SetDeviceMessageUserRecommend.RequestData.MsgListElement>();
        for (RecommendElement elem : recommend) {
            SetDeviceMessageUserRecommend.RequestData.MsgListElement _msg = new SetDeviceMessageUserRecommend.RequestData.MsgListElement();
            _msg.alarmId = elem.alarmId;
            _msg.channelId = elem.channelId;
            _msg.deviceId = elem.deviceId;
            _msg.submit = elem.submit;
            _msg.productId = elem.productId;
            _msg.type = elem.type;
            msgList.add(_msg);
        }
        request.data.msgList = msgList;
        // Uses a fixed 15-second timeout. The method either returns true or throws code 9, so
        // callers never see false.
        SetDeviceMessageUserRecommend.Response response = (SetDeviceMessageUserRecommend.Response) ApiClient.getInstance().request(request, 15000);
        if (null != response && null != response.data) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }
}
