/*
 * Converts one page of the basic device list reply into a BasicListResponse of DeviceLite entries,
 * carrying the reply's transferStr along for the next page request. Each device element is copied
 * field by field and stamped with the caller's groupId. Its channel and AP sub-lists become
 * ChannelLite and ApLite entries keyed by the parent's product and device ids.
 */
package app.iot.device;

import android.text.TextUtils;

import com.telberen.client.api.device.list.HDBasicList;
import com.lc.lib.entity.BasicListResponse;
import com.lc.lib.http.iot.device.ApLite;
import com.lc.lib.http.iot.device.ChannelLite;
import com.lc.lib.http.iot.device.DeviceLite;

import java.util.ArrayList;
import java.util.List;

public class DeviceListMapper {

    public static BasicListResponse toBasicListResponse(HDBasicList.ResponseData responseData, long groupId) {
        List<DeviceLite> liteList = new ArrayList<>();
        // A null reply, a null list or an empty list all yield an empty device list; transferStr
        // is null only when the whole reply is null.
        if (responseData == null || responseData.deviceList == null || responseData.deviceList.size() == 0) {
            return new BasicListResponse(responseData == null ? null : responseData.transferStr, liteList);
        }
        for (HDBasicList.ResponseData.DeviceListElement deviceListElement : responseData.deviceList) {
            DeviceLite liteInfo = new DeviceLite();
            // A null or empty productId is stored as an empty string, the same expression used for
            // the channel and AP entries below, so the children carry exactly the parent's
            // productId.
            liteInfo.setProductId(TextUtils.isEmpty(deviceListElement.productId) ? "" : deviceListElement.productId);
            liteInfo.setDeviceId(deviceListElement.deviceId);
            // groupId comes from the caller, so a request for -1 stamps -1 on every device.
            liteInfo.setGroupId(groupId);
            liteInfo.setProductModel(deviceListElement.productModel);
            liteInfo.setDeviceName(deviceListElement.deviceName);
            liteInfo.setDeviceModel(deviceListElement.deviceModel);
            liteInfo.setDeviceModelName(deviceListElement.deviceModelName);
            liteInfo.setCatalog(deviceListElement.catalog);
            liteInfo.setChannelNum(deviceListElement.channelNum);
            liteInfo.setCatalogIcon(deviceListElement.catalogIcon);


            // A null channelList leaves channelLites unset on the DeviceLite instead of setting an
            // empty list; apList below follows the same rule.
            if (deviceListElement.channelList != null) {
                List<ChannelLite> channelLites = new ArrayList<>();
                for (HDBasicList.ResponseData.DeviceListElement.ChannelListElement channelListElement : deviceListElement.channelList) {
                    channelLites.add(new ChannelLite(TextUtils.isEmpty(deviceListElement.productId) ? "" : deviceListElement.productId,
                            deviceListElement.deviceId,
                            channelListElement.channelId,
                            channelListElement.channelName,
                            channelListElement.catalogIcon));
                }
                liteInfo.setChannelLites(channelLites);
            }

            if (deviceListElement.apList != null) {
                List<ApLite> apLites = new ArrayList<>();
                for (HDBasicList.ResponseData.DeviceListElement.ApListElement apListElement : deviceListElement.apList) {
                    apLites.add(new ApLite(TextUtils.isEmpty(deviceListElement.productId) ? "" : deviceListElement.productId,
                            deviceListElement.deviceId,
                            apListElement.apId,
                            apListElement.apName,
                            apListElement.catalogIcon));
                }
                liteInfo.setApLites(apLites);
            }

            liteList.add(liteInfo);
        }


        return new BasicListResponse(responseData.transferStr, liteList);
    }

}
