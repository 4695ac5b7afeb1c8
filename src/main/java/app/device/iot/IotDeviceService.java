package app.device.iot;

import android.os.Handler;
import android.text.TextUtils;

import app.alarm.cache.AlarmMessageManager;
import app.cache.MediaChannelCache;
import app.config.ServerConfigProvider;
import app.devicemsg.BusinessTask;
import app.devicemsg.MessageRemoteApi;
import app.fileutil.CryptoUtils;
import app.ui.base.callback.ResultCallback;

import com.tellaza.pad.annotation.PtzReqParams;
import com.tellaza.pad.cache.LCMediaChannel;
import com.tellaza.pad.entity.IOTPtzMove;
import com.tellaza.pad.entity.IOTPtzStepMove;
import com.tellaza.pad.entity.RecordInfo;
import com.tellaza.pad.iot.request.IOTDeleteCloudRecordByRecordIdsRequest;
import com.tellaza.pad.iot.request.IOTDeleteCloudRecordByTimeRequest;
import com.tellaza.pad.iot.request.IOTVerifyPasswordRequest;
import com.tellaza.pad.iot.request.RecordsElement;
import com.tellaza.pad.iot.response.DataFlowUsageQuery;
import com.tellaza.pad.iot.response.IOTZoomFocusResponse;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;
import com.lc.lib.http.bean.IOTPropSetParam;
import com.lc.lib.http.bean.IOTServiceParam;
import com.lc.lib.http.bean.IotManager;
import com.lc.stl.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Wraps IoT service calls and property writes for one server; cloud queries go through cloudApi.
 */
public class IotDeviceService {
    public final IotManager iotManager;
    public MessageRemoteApi cloudApi = new MessageRemoteApi();

    public IotDeviceService(String serverIp) {
        iotManager = new IotManager(serverIp);
    }

    /**
     * Static accessor through which the anonymous BusinessTask bodies below reach cloudApi of the
     * enclosing service.
     */
    public static MessageRemoteApi getCloudApi(IotDeviceService service) {
        return service.cloudApi;
    }

    /**
     * 控制云台
     */
    public void controlPtz(LCMediaChannel channel, PtzReqParams params, ResultCallback<Void> callback) {
        // Picks one of six services: two-, four- or eight-direction, each as a continuous move or
        // a step. The step form is used only when the channel lists that service in its refs, the
        // duration is Short and the operation is not Stop. Everything else, including Stop, is
        // sent as a continuous move.
        IOTServiceParam.Builder builder;
        IOTPtzMove ptzMove;
        IOTPtzStepMove ptzStepMove;
        // These stay zero unless the operation is Move, so a Stop goes out as a move with all
        // speeds 0 and duration 0.
        long duration = 0;
        int stepMask = 0;
        double speedX = 0, speedY = 0, speedZ = 0;
        String stepControl = "";
        // Without a functions config no request is made and the callback is never called.
        if (channel.getFunctionsConfig() == null) {
            return;
        }
        if (params.getOperation() == PtzReqParams.Operation.Move) {
            // Any other duration leaves 0; all three values fit the int cast made when the move is
            // built.
            if (params.getDuration() == PtzReqParams.Duration.Long) {
                duration = 30000;
            } else if (params.getDuration() == PtzReqParams.Duration.Generral) {
                duration = 500;
            } else if (params.getDuration() == PtzReqParams.Duration.Short) {
                duration = 200;
            }

            // Pan and tilt use ±0.625 and zoom uses ±0.5; axes a direction does not name are
            // forced to 0.
            if (params.getDirection() == PtzReqParams.Direction.Left) {
                speedX = -0.625;
                stepMask = 1;
                speedZ = speedY = 0;
            } else if (params.getDirection() == PtzReqParams.Direction.Right) {
                speedX = 0.625;
                stepMask = 2;
                speedY = speedZ = 0;
            } else if (params.getDirection() == PtzReqParams.Direction.Up) {
                speedY = 0.625;
                stepMask = 3;
                speedX = speedZ = 0;
            } else if (params.getDirection() == PtzReqParams.Direction.Down) {
                speedY = -0.625;
                stepMask = 4;
                speedX = speedZ = 0;
            } else if (params.getDirection() == PtzReqParams.Direction.Left_up) {
                // Diagonal step masks put the two single-direction masks side by side: Left 1 with
                // Up 3 gives 13, and Right 2 with Down 4 gives 24.
                speedX = -0.625;
                speedY = 0.625;
                stepMask = 13;
                speedZ = 0;
            } else if (params.getDirection() == PtzReqParams.Direction.Left_down) {
                speedX = -0.625;
                speedY = -0.625;
                stepMask = 14;
                speedZ = 0;
            } else if (params.getDirection() == PtzReqParams.Direction.Right_up) {
                speedX = 0.625;
                speedY = 0.625;
                stepMask = 23;
                speedZ = 0;
            } else if (params.getDirection() == PtzReqParams.Direction.Right_down) {
                speedX = 0.625;
                speedY = -0.625;
                stepMask = 24;
                speedZ = 0;
            } else if (params.getDirection() == PtzReqParams.Direction.ZoomIn) {
                // Zoom sets no step mask, so a step zoom request carries mask 0 and relies on
                // stepControl.
                speedZ = -0.5;
                speedX = speedY = 0;
                stepControl = "zoomTele";
            } else if (params.getDirection() == PtzReqParams.Direction.ZoomOut) {
                speedZ = 0.5;
                speedX = speedY = 0;
                stepControl = "zoomWide";
            }
        }
        // Empty when the channel has no media config; the value is passed to keepAlive on every
        // PTZ request.
        String cloudSessionId = "";
        if (channel.getMediaConfig() != null) {
            cloudSessionId = channel.getMediaConfig().getStreamUrl();
        }
        String service;
        // Two-direction support is tested before four; a channel with neither falls through to the
        // eight-direction services.
        if (channel.getFunctionsConfig().supportTwoPTZ()) {
            if (channel.getChannelRefs().contains("PtzStepMoveTwoLR")
                    && params.getDuration() == PtzReqParams.Duration.Short
                    && params.getOperation() != PtzReqParams.Operation.Stop) {
                ptzStepMove = new IOTPtzStepMove(stepMask, stepControl);
                service = "PtzStepMoveTwoLR";
                builder = new IOTServiceParam.Builder(channel.getDid(),
                        channel.getPid()).channelId(String.valueOf(channel.getChannelNo()))
                        .inputData(ptzStepMove).service(service).keepAlive(true, cloudSessionId);
            } else {
                ptzMove = new IOTPtzMove(String.valueOf(speedX), String.valueOf(speedY), String.valueOf(speedZ), (int) duration);
                service = "PtzMoveTwoLR";
                builder = new IOTServiceParam.Builder(channel.getDid(),
                        channel.getPid()).channelId(String.valueOf(channel.getChannelNo()))
                        .inputData(ptzMove).service(service).keepAlive(true, cloudSessionId);
            }
        } else if (channel.getFunctionsConfig().supportFourPTZ()) {
            if (channel.getChannelRefs().contains("PtzStepMoveFour")
                    && params.getDuration() == PtzReqParams.Duration.Short
                    && params.getOperation() != PtzReqParams.Operation.Stop) {
                ptzStepMove = new IOTPtzStepMove(stepMask, stepControl);
                service = "PtzStepMoveFour";
                builder = new IOTServiceParam.Builder(channel.getDid(),
                        channel.getPid()).channelId(String.valueOf(channel.getChannelNo()))
                        .inputData(ptzStepMove).service(service).keepAlive(true, cloudSessionId);
            } else {
                ptzMove = new IOTPtzMove(String.valueOf(speedX), String.valueOf(speedY), String.valueOf(speedZ), (int) duration);
                service = "PtzMoveFour";
                builder = new IOTServiceParam.Builder(channel.getDid(),
                        channel.getPid()).channelId(String.valueOf(channel.getChannelNo()))
                        .inputData(ptzMove).service(service).keepAlive(true, cloudSessionId);
            }

        } else {
            if (channel.getChannelRefs().contains("PtzStepMoveEight")
                    && params.getDuration() == PtzReqParams.Duration.Short
                    && params.getOperation() != PtzReqParams.Operation.Stop) {
                ptzStepMove = new IOTPtzStepMove(stepMask, stepControl);
                service = "PtzStepMoveEight";
                builder = new IOTServiceParam.Builder(channel.getDid(),
                        channel.getPid()).channelId(String.valueOf(channel.getChannelNo()))
                        .inputData(ptzStepMove).service(service).keepAlive(true, cloudSessionId);
            } else {
                ptzMove = new IOTPtzMove(String.valueOf(speedX), String.valueOf(speedY), String.valueOf(speedZ), (int) duration);
                service = "PtzMoveEight";
                builder = new IOTServiceParam.Builder(channel.getDid(),
                        channel.getPid()).channelId(String.valueOf(channel.getChannelNo()))
                        .inputData(ptzMove).service(service).keepAlive(true, cloudSessionId);
            }

        }

        iotManager.doService(builder.builder(), callback);

    }

    /**
     * 校验设备密码
     */
    public void verifyPassword(LCMediaChannel channel, String account, String password, ResultCallback<Void> callback) {
        // Unlike checkDevicePassword, no encryption step is applied here before the request is
        // built.
        IOTVerifyPasswordRequest request = new IOTVerifyPasswordRequest(account, password);
        IOTServiceParam iotServiceParam = new IOTServiceParam.Builder(channel.getDid(), channel.getPid()).channelId(String.valueOf(channel.getChannelNo()))
                .inputData(request).service("VerifyPassword").builder();
        iotManager.doService(iotServiceParam, callback);
    }

    /**
     * 打开摄像头（closeCamera 属性置为 false）
     */
    public void closeCamera(LCMediaChannel channel, ResultCallback<Void> callback) {
        // Written with local cache sync so the cached closeCamera value follows the change.
        IOTPropSetParam setParam = new IOTPropSetParam.Builder(channel.getDid(), channel.getPid())
                .channelId(String.valueOf(channel.getChannelNo()))
                .addProperty("closeCamera", false)
                .setSyncLocalCache(true)
                .builder();
        iotManager.setProperties(setParam, callback);
    }

    /**
     * @desc 远程开门
     */
    public void remoteOpenDoor(LCMediaChannel channel, ResultCallback<Void> callback) {
        // Service call with no input data; only device, product and channel identify the target.
        IOTServiceParam builder = new IOTServiceParam.Builder(channel.getDid(), channel.getPid())
                .channelId(String.valueOf(channel.getChannelNo()))
                .service("remoteOpenDoor").builder();
        iotManager.doService(builder, callback);
    }

    /**
     * Both zoom-focus methods forward an already built parameter unchanged; the caller chooses the
     * service and input.
     */
    public void requestZoomFocus(IOTServiceParam iotServiceParam, ResultCallback<IOTZoomFocusResponse> callback) {
        iotManager.doService(iotServiceParam, callback);
    }

    public void sendZoomFocusRequest(IOTServiceParam iotServiceParam, ResultCallback<IOTZoomFocusResponse> callback) {
        iotManager.doService(iotServiceParam, callback);
    }

    /**
     * 取消之前的所有请求
     */
    public void cancelAllRequests() {
        iotManager.cancelAll();
    }

    public void checkDevicePassword(LCMediaChannel channel, String deviceId, String devicePwd, boolean isAp) {
        // Returns silently when the channel, its media config, the id or the password is missing.
        if (channel == null || channel.getMediaConfig() == null || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(devicePwd)) {
            return;
        }
        // In AP mode nothing is done for the channel's own device id.
        if (isAp && TextUtils.equals(channel.getDid(), deviceId)) {
            return;
        }
        String channelDeviceId = channel.getDid();
        String channelId = String.valueOf(channel.getChannelNo());
        String productId = channel.getPid();
        String newPwd = devicePwd;
        // Stored password decrypted with the server crypto key and the channel's device id, for
        // comparison with the entered one.
        String compatiblePassword = CryptoUtils.decryptPassword(ServerConfigProvider.getInstance().getSecretKey(),
                channel.getMediaConfig().getDevicePassword(), channel.getDid());
        // Only modes 2 and 3 act; any other value leaves the stored state untouched.
        int modelEncryModel = channel.getMediaConfig().getStreamEncryModel();
        if (modelEncryModel == 2) {
            MediaChannelCache.updatePassword(channelDeviceId, channelId, productId, devicePwd);
        } else if (modelEncryModel == 3) {
            // 密码与本地保存的不一致时，加密后重新校验
            if (!TextUtils.equals(devicePwd, compatiblePassword)) {
                // The encrypted password replaces the one in the media config before the device
                // has checked it. The verify call uses a bare callback, so its result is not
                // observed here.
                newPwd = CryptoUtils.Companion.encryptPassword(ServerConfigProvider.getInstance().getSecretKey(), devicePwd, channelDeviceId);
                channel.getMediaConfig().setDevicePassword(newPwd);
                String account = channel.getMediaConfig().getDeviceAccount();
                IOTVerifyPasswordRequest request = new IOTVerifyPasswordRequest(account, newPwd);
                IOTServiceParam param = new IOTServiceParam.Builder(channelDeviceId, channel.getPid())
                        .channelId(String.valueOf(channel.getChannelNo())).inputData(request).service("VerifyPassword").builder();
                iotManager.doService(param, new ResultCallback<Void>());
            }
        }
    }

    public void queryDataFlowUsage(LCMediaChannel channel, Handler handler) {
        // Runs the cloud query in a BusinessTask tied to the handler; the result arrives as
        // message 1 carrying the response object.
        new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                DataFlowUsageQuery.ResponseData usageResponse =
                        getCloudApi(IotDeviceService.this).queryDataFlowUsage(channel.getDid(),
                                channel.getPid(), 45000);
                // With a null handler the query still runs but the result is dropped.
                if (handler != null) {
                    handler.obtainMessage(1, usageResponse).sendToTarget();
                }
            }
        };
    }

    public void cacheAlarmMessage(final UniAlarmMessageInfo messageInfo, final String productId, final String deviceId, final Handler handler) {
        new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The local alarm message record is updated only after the server reports success;
                // the handler receives the flag either way.
                boolean success = getCloudApi(IotDeviceService.this).submitRecommend(messageInfo, productId, deviceId);
                if (success) {
                    AlarmMessageManager.getInstance().updateMessageInfo(messageInfo.getId(), productId, deviceId);
                }
                handler.obtainMessage(1, success).sendToTarget();
            }
        };
    }

    /**
     * @desc 删除某一段时间段的云录像
     */
    public FutureTask deleteCloudRecordByTime(LCMediaChannel channel, String startTime, String endTime, ResultCallback<Void> callback) {
        // Returns the FutureTask from doService so the caller can cancel the deletion.
        IOTDeleteCloudRecordByTimeRequest request = new IOTDeleteCloudRecordByTimeRequest(startTime, endTime, 0);
        IOTServiceParam iotServiceParam = new IOTServiceParam.Builder(channel.getDid(), channel.getPid()).channelId(String.valueOf(channel.getChannelNo()))
                .inputData(request).service("DeleteCloudRecordByTime").builder();
        return iotManager.doService(iotServiceParam, callback);
    }

    /**
     * @desc 根据录像ID删除云端录像
     */
    public FutureTask deleteCloudRecordsByIds(List<RecordInfo> recordList, LCMediaChannel channel, ResultCallback<Void> callback) {
        // One element per record, the id as a string paired with its region; an empty list still
        // sends a request with no elements.
        List<RecordsElement> recordsElements = new ArrayList<>();
        for (RecordInfo recordInfo : recordList) {
            recordsElements.add(new RecordsElement(String.valueOf(recordInfo.getId()), recordInfo.getRegion()));
        }
        IOTDeleteCloudRecordByRecordIdsRequest request = new IOTDeleteCloudRecordByRecordIdsRequest(recordsElements, 0);
        IOTServiceParam iotServiceParam = new IOTServiceParam.Builder(channel.getDid(), channel.getPid()).channelId(String.valueOf(channel.getChannelNo()))
                .inputData(request).service("DeleteCloudRecordByRecordIds").builder();
        return iotManager.doService(iotServiceParam, callback);
    }
}
