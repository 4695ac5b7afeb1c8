/*
 * Wraps a cloud IoT service client and a device network SDK to delete cloud recordings, query
 * recordings stored on a device, and verify or update a channel's device password. Cloud
 * operations build an IOTServiceParam from the channel's device id, product id and channel number,
 * then run it through the one shared iotManager. Most run asynchronously with a ResultCallback;
 * the password update calls it synchronously on a background thread. Device queries go straight to
 * INetSDK and turn its file entries into RecordInfo objects appended to the caller's list.
 */
package app.playback.cloud;

import android.text.TextUtils;

import app.NetTimeUtils;
import app.account.AccountManager;
import app.cache.MediaChannelCache;
import app.call.service.player.channel.ChannelPlayer;
import app.concurrent.BackgroundExecutor;
import app.config.ServerConfigProvider;
import app.fileutil.CryptoUtils;
import app.fileutil.Logger;
import app.playback.model.RecordQueryParams;
import app.ui.base.callback.ResultCallback;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.tellaza.pad.cache.LCMediaChannel;
import com.tellaza.pad.entity.RecordInfo;
import com.tellaza.pad.iot.request.IOTDeleteCloudRecordByRecordIdsRequest;
import com.tellaza.pad.iot.request.IOTDeleteCloudRecordByTimeRequest;
import com.tellaza.pad.iot.request.IOTVerifyPasswordRequest;
import com.tellaza.pad.iot.request.RecordsElement;
import com.lc.lib.http.bean.IOTServiceParam;
import com.lc.lib.http.bean.IotManager;
import com.lc.stl.exception.BusinessException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;

public class CloudRecordManager {

    /**
     * Shared service client for every cloud call here; cancelAll and the static getIotManager
     * accessor both reach it through this field.
     */
    public IotManager iotManager;

    public CloudRecordManager() {
        iotManager = new IotManager("PlayModel");

    }

    /**
     * Asks the cloud to delete the channel's recordings between beginTime and endTime; the outcome
     * arrives on callback, and the returned task lets the caller track or cancel it.
     */
    public FutureTask deleteRecordByTime(LCMediaChannel mediaChannel, String beginTime, String endTime, final ResultCallback<Void> callback) {
        IOTDeleteCloudRecordByTimeRequest requestData = new IOTDeleteCloudRecordByTimeRequest( beginTime, endTime, 0);
        IOTServiceParam serviceParam = new IOTServiceParam.Builder(mediaChannel.getDid(),mediaChannel.getPid())
                .channelId(String.valueOf(mediaChannel.getChannelNo()))
                .inputData(requestData)
                .service("DeleteCloudRecordByTime")
                .builder();
        FutureTask task = iotManager.doService(serviceParam, callback);
        return task;
    }

    /**
     * Maps each RecordInfo to a RecordsElement holding its id as a string plus its region, and
     * sends all of them in one request; an empty list still sends a request with no elements.
     */
    public FutureTask deleteRecordsByIds(List<RecordInfo> recordInfoList, LCMediaChannel mediaChannel, final ResultCallback<Void> callback) {
        List<RecordsElement> recordInfos = new ArrayList<>();
        for (RecordInfo recordInfo : recordInfoList) {
            recordInfos.add(new RecordsElement(String.valueOf(recordInfo.getId()),recordInfo.getRegion()));
        }
        IOTDeleteCloudRecordByRecordIdsRequest requestData = new IOTDeleteCloudRecordByRecordIdsRequest( recordInfos,0);
        IOTServiceParam serviceParam = new IOTServiceParam.Builder(mediaChannel.getDid(),mediaChannel.getPid())
                .channelId(String.valueOf(mediaChannel.getChannelNo()))
                .inputData(requestData)
                .service("DeleteCloudRecordByRecordIds")
                .builder();
        FutureTask task = iotManager.doService(serviceParam, callback);
        return task;
    }

    public void setNetDeviceMode(long sdkHandle,Object selectedIndex) {
        INetSDK.SetDeviceMode(sdkHandle, 8, 0);
        INetSDK.SetDeviceMode(sdkHandle, 6, selectedIndex);
    }

    /**
     * Delegates to iotManager, the client that every asynchronous call in this class goes through.
     */
    public void cancelAll() {
        iotManager.cancelAll();
    }

    /**
     * Fetches up to 30 recording files of a device channel in the params' time window and appends
     * the matching ones to recordInfos. Returns -1 when the SDK query fails, 0 when exactly 30
     * entries came back, and 1 otherwise.
     */
    public int queryRecords(RecordQueryParams params, List<RecordInfo> recordInfos) {

        // Fixed-size result buffer whose slots are created before the query so every entry handed
        // to the SDK is non-null.
        NET_RECORDFILE_INFO[] recordInfo = new NET_RECORDFILE_INFO[30];
        for (int i = 0; i < recordInfo.length; i++) {
            recordInfo[i] = new NET_RECORDFILE_INFO();
        }

        Date today = new Date(params.getStartTime());
        Date tomorrow = new Date(params.getEndTime());
        NET_TIME startTime = NetTimeUtils.toNetTime(today);
        NET_TIME endTime = NetTimeUtils.toNetTime(tomorrow);
        Integer recordCount = new Integer(0);

        if (!INetSDK.QueryRecordFile(params.getLoginHandle(), params.getChannelId(),
                0, startTime, endTime, "", recordInfo, recordCount, 1000 * 10, false)) {
            return -1;
        }

        // Clamps each entry to the query window: a file starting before startTime is trimmed to
        // start there and one ending after endTime is trimmed to end there, so records never spill
        // outside the requested range.
        for (int i = 0; i < recordCount.intValue(); i++) {
            if (NetTimeUtils.compare(startTime, recordInfo[i].starttime) > 0) {
                recordInfo[i].starttime = startTime;
            }
            if (NetTimeUtils.compare(endTime, recordInfo[i].endtime) < 0) {
                recordInfo[i].endtime = endTime;
            }

            /**
             *录像类型：-1（全部录像）
             */
            int expectType;
            // Event and detect requests keep only file type 2, manual and normal requests only
            // type 0, and any other event type keeps every file.
            if (params.getEventType() == RecordInfo.RecordEventType.DeviceEvent
                    || params.getEventType() == RecordInfo.RecordEventType.DeviceDetect) {
                expectType = 0x2;/*事件录像*/
            } else if (params.getEventType() == RecordInfo.RecordEventType.DeviceManual
                    || params.getEventType() == RecordInfo.RecordEventType.DeviceNormal)
                expectType = 0x0;/*普通录像*/
            else
                expectType = -1;/*全部录像*/

            if (expectType == -1 || recordInfo[i].nRecordFileType == expectType) {
                long beginTimestamp = NetTimeUtils.toDate(recordInfo[i].starttime).getTime();
                long endTimestamp = NetTimeUtils.toDate(recordInfo[i].endtime).getTime();

                RecordInfo.RecordEventType type = RecordInfo.RecordEventType.DeviceAll;
                // Only file type 0 counts as normal; every other type, including ones seen with an
                // all-types query, is labelled DeviceDetect.
                RecordInfo.RecordEventType fileFlag = recordInfo[i].nRecordFileType == 0 ? RecordInfo.RecordEventType.DeviceNormal : RecordInfo.RecordEventType.DeviceDetect;

                // Id joins device, channel, stream type, flag ordinal and start time in whole
                // seconds; e.g. device D1, channel 3, stream 1 and a start of 5000 ms give
                // D1_3_1_<ordinal>_5, so two files of the same kind starting in the same second
                // share an id.
                String recordId = params.getDeviceId() + "_" + params.getChannelId() + "_" + params.getStreamType() + "_" + fileFlag.ordinal() + "_" + beginTimestamp / 1000L;
                RecordInfo record = new RecordInfo(params.getDeviceId()/*deviceId*/, params.getChannelId(), recordId, beginTimestamp, endTimestamp, 0, fileFlag, 0, false, "", "", "", "");
                record.setType(RecordInfo.RecordType.DeviceLocal);
                // Stream type 1 becomes main; any other value becomes extra1.
                record.setStreamType(params.getStreamType() == 1 ? "main" : "extra1");
                record.setPassword(params.password);
                record.setUsername(params.username);
                recordInfos.add(record);
            }
        }

        // A count equal to the buffer size means the buffer was filled, so the caller gets 0
        // rather than 1.
        if (recordCount.intValue() == 30) {
            return 0;
        }

        return 1;
    }

    /**
     * Toggles record type: 2 gives 1, and any other input, such as 0 or 1, gives 2.
     */
    public int swapRecordType(int recordType) {
        if (recordType != 2) {
            return 2;
        }
        return 1;
    }

    /**
     * Validates on the caller's thread, then does the comparison and any network call on
     * BackgroundExecutor, so it returns before the update finishes. A null channel or config, or
     * an empty password, returns without doing anything.
     */
    public void updateDevicePassword(final LCMediaChannel mediaChannel, final String newPwd, final boolean updateDeviceAnyway) {
        if (mediaChannel == null || mediaChannel.getMediaConfig() == null) {
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            return;
        }
        if (updateDeviceAnyway && TextUtils.equals(mediaChannel.getDid(), newPwd)) {
            return;
        }
        BackgroundExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                boolean supportSpecialProtocol = mediaChannel.getMediaConfig().isSupportTCM();
                String deviceId = mediaChannel.getDid();
                String channelNo = String.valueOf(mediaChannel.getChannelNo());
                String productId = mediaChannel.getPid();
                // Acts only when newPwd differs from the value cached for this channel, so
                // repeating the same password sends nothing and writes nothing.
                String pwd = MediaChannelCache.getEncryptedPassword(deviceId, channelNo, productId);
                if (!TextUtils.equals(newPwd, pwd)) {
                    // For channels whose config reports TCM support, the password is encrypted
                    // with the server secret key and device id and sent to VerifyPassword
                    // synchronously; a BusinessException is only printed, and the cache and player
                    // are updated either way.
                    if (supportSpecialProtocol) {
                        String encryptedPwd = CryptoUtils.encryptPassword(ServerConfigProvider.getInstance().getSecretKey(), newPwd, deviceId);
                        String deviceAccount = mediaChannel.getMediaConfig().getDeviceAccount();
                        IOTVerifyPasswordRequest requestData = new IOTVerifyPasswordRequest(deviceAccount, encryptedPwd);
                        IOTServiceParam serviceParam = new IOTServiceParam.Builder(deviceId,mediaChannel.getPid())
                                .channelId(String.valueOf(mediaChannel.getChannelNo()))
                                .inputData(requestData)
                                .service("VerifyPassword")
                                .builder();
                        try {
                            Logger.debug("updateDevicePasswordToNet----", "response:" + getIotManager(CloudRecordManager.this).doServiceSync(serviceParam, String.class).data());
                        } catch (BusinessException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Caches the plain password, then passes an encrypted copy to the current
                    // channel player under the key it builds from device id, channel number and
                    // product id.
                    MediaChannelCache.updatePassword(deviceId, channelNo, productId, newPwd);
                    ChannelPlayer player = AccountManager.getChannelPlayer();
                    String deviceUniqueId = player.getChannelKey(mediaChannel.getDid(), "" + mediaChannel.getChannelNo(), mediaChannel.getPid());
                    String updateEncrptyPwd = CryptoUtils.encryptPassword(ServerConfigProvider.getInstance().getSecretKey(), newPwd, deviceId);
                    player.updateDevicePassword(deviceUniqueId, updateEncrptyPwd);
                }
            }
        });

    }

    /**
     * Asynchronous verification where the caller supplies the already encrypted password and gets
     * the outcome on callback; unlike updateDevicePassword it changes no cache or player state.
     */
    public void verifyDevicePassword(LCMediaChannel mediaChannel, String account,String encrptyPwd, ResultCallback<Void> callback) {
        IOTVerifyPasswordRequest requestData = new IOTVerifyPasswordRequest(account, encrptyPwd);
        IOTServiceParam serviceParam = new IOTServiceParam.Builder(mediaChannel.getDid(),mediaChannel.getPid())
                .channelId(String.valueOf(mediaChannel.getChannelNo()))
                .inputData(requestData)
                .service("VerifyPassword")
                .builder();
        iotManager.doService(serviceParam, callback);
    }

    /**
     * Static accessor the anonymous background task in updateDevicePassword uses to reach this
     * instance's client.
     */
    public static IotManager getIotManager(CloudRecordManager manager) {
        return manager.iotManager;
    }

    /**
     * Same value queryRecords keeps for manual and normal requests.
     */
    public final int normalType = 0;

    /**
     * Event record file.
     */
    public final int detectType = 2;

    /**
     * Matches queryRecords' all-types case, which skips file-type filtering.
     */
    public final int anyType = -1;
}
