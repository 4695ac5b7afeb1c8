/*
 * Wraps four device endpoints in blocking calls. Each method fills a request object's data fields,
 * sends it through the shared ApiClient instance with the caller's timeout, and casts the reply to
 * that request's Response type. A missing reply or missing payload becomes BusinessException with
 * code 9. Otherwise the payload is converted with JsonConverter to an app entity, mapped by
 * DeviceListMapper for the list call, or reduced to true for the password change.
 */
package app.iot.device;

import app.fileutil.JsonConverter;
import app.cynovik.ApiClient;

import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.device.info.BasicInfoGet;
import com.telberen.client.api.device.list.HDBasicList;
import com.telberen.client.api.device.password.PasswordModify;
import com.lc.lib.api.HDBasicInfoQuery;
import com.lc.lib.entity.BasicListResponse;
import com.lc.lib.entity.HomeDeviceInfo;
import com.lc.lib.entity.api.BasicInfoQueryResponse;
import com.lc.stl.exception.BusinessException;

public class DeviceApi {
    /**
     * Throws unless the reply carries a device list, although the whole payload is then converted
     * into BasicInfoQueryResponse through a Gson TypeToken; groupId is sent as its decimal string.
     */
    public BasicInfoQueryResponse queryDeviceInfo(long groupId, long offset, String transferStr, int recordLen, int timeout) throws BusinessException {
        HDBasicInfoQuery hdBasicInfoQuery = new HDBasicInfoQuery();
        hdBasicInfoQuery.data.groupId = String.valueOf(groupId);
        hdBasicInfoQuery.data.offset = offset;
        hdBasicInfoQuery.data.transferStr = transferStr;
        hdBasicInfoQuery.data.limit = recordLen;
        HDBasicInfoQuery.Response response =
                (HDBasicInfoQuery.Response) ApiClient.Companion.getInstance().request(hdBasicInfoQuery, timeout);
        if (response == null || response.data == null || response.data.deviceList == null) {
            throw new BusinessException(9);
        } else {
            return (BasicInfoQueryResponse) JsonConverter.convert(response.data, new TypeToken<BasicInfoQueryResponse>() {
            }.getType());
        }
    }

    /**
     * Same pattern as queryDeviceInfo, but it only needs a non-null payload before converting it
     * to HomeDeviceInfo.
     */
    public HomeDeviceInfo getBasicInfo(String productId, final String deviceId, int timeout) throws BusinessException {
        BasicInfoGet hdBasicInfoQuery = new BasicInfoGet();
        hdBasicInfoQuery.data.productId = productId;
        hdBasicInfoQuery.data.deviceId = deviceId;
        BasicInfoGet.Response response =
                (BasicInfoGet.Response) ApiClient.Companion.getInstance().request(hdBasicInfoQuery, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return (HomeDeviceInfo) JsonConverter.convert(response.data, new TypeToken<HomeDeviceInfo>() {
            }.getType());
        }
    }

    /**
     * A groupId of -1 is sent as a null groupId rather than the string "-1", but the mapper still
     * receives -1 and stamps it on each device. Only a null reply throws here; a null payload
     * reaches the mapper, which returns an empty list.
     */
    public BasicListResponse getBasicList(long groupId, long offset, int recordLen, String transferStr, int timeout) throws BusinessException {
        HDBasicList hdBasicList = new HDBasicList();
        hdBasicList.data.offset = offset;
        hdBasicList.data.limit = recordLen;
        hdBasicList.data.transferStr = transferStr;
        hdBasicList.data.groupId = groupId == -1 ? null : String.valueOf(groupId);
        HDBasicList.Response response = (HDBasicList.Response) ApiClient.Companion.getInstance().request(hdBasicList, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return DeviceListMapper.toBasicListResponse(response.data, groupId);
    }

    /**
     * Returns true whenever the reply has a payload and never returns false, since every other
     * outcome throws.
     */
    public boolean modifyPassword(String deviceId, String username, String oldPassword, String newPassword, int timeout) throws BusinessException {
        PasswordModify passwordGet = new PasswordModify();
        passwordGet.data.deviceId = deviceId;
        passwordGet.data.username = username;
        passwordGet.data.oldPassword = oldPassword;
        passwordGet.data.newPassword = newPassword;

        PasswordModify.Response response = (PasswordModify.Response) ApiClient.Companion.getInstance().request(passwordGet, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }
}
