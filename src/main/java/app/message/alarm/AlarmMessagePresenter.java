package app.message.alarm;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import app.device.util2.DeviceInfoUtils;
import app.event.PayloadEvent;
import app.fileutil.DateUtils;
import app.fileutil.Logger;
import app.handler2.ErrorMessages;
import app.home.device.HomeDeviceRepository;
import app.message.cache2.MessageProvider;
import app.message.cache3.AlarmJsonMessage;
import app.message.cache3.AlarmMessageCache;
import app.push.device.DeviceHelper;
import app.message.handler.BackgroundTask;
import app.message.handler.MessageHandler;
import app.message.handler.QueryTask;
import app.message.view.BaseMessageView;
import app.context.AppContext;
import app.http.ApiResponse;
import app.account.AccountManager;
import app.call.service.player.channel.ChannelPlayer;
import app.task.InterceptableTask;
import app.response.ErrorFactory;
import app.util2.JsonUtils;
import app.task.support.TaskLauncher;
import app.toast.ToastUtils;

import com.common.view.R;
import com.lc.lib.entity.HomeChannelInfo;
import com.lc.lib.entity.HomeDeviceInfo;
import com.tellaza.push.saas.entity.device.DHDevice;
import com.tellaza.pad.message.data.device.DHDeviceLite;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;
import com.tellaza.push.saas.entity.UniAlarmMessageType;
import com.tellaza.pad.message.data.message.UniChannelLatestMessageInfo;
import com.tellaza.pad.message.data.message.UniChannelLatestMessageParams;
import com.tellaza.push.saas.entity.UniMessageInfo;
import com.tellaza.pad.message.data.message.UniPushCenterMessageInfo;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;
import com.lc.stl.exception.BusinessException;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 警报消息的逻辑处理类
 *
 */
public class AlarmMessagePresenter {
    /**
     * Held weakly so a pending callback does not keep the view alive. Every viewRef.get() in this
     * class is dereferenced without a null check, so callbacks must not arrive after the view is
     * gone.
     */
    public WeakReference<MessageView> viewRef;
    public MessageProvider repository;
    public MessageHandler pushCallback; //推送消息的回调
    public StepQueryTask queryTask; //订阅的消息，分批次
    /**
     * Shared by buildBatchParams, which advances it, and StepQueryTask, which reads it to decide
     * whether to continue and resets it to 0 when the query ends.
     */
    public int currentIndex = 0; //每次查询的起始位置
    /**
     * Keys for every device, channel and ap in the current request, in the uuid form
     * productId$deviceId$childId$childTypeOrdinal. onQueryUpdate drops the keys that came back, and
     * applyLatestList then purges the rest from the cache.
     */
    public List<String> pendingKeys = new ArrayList<>();
    /**
     * Set only by initMessages. Counted down once by the push-center callback and once by the end
     * of the device query. Reset to null when the wait finishes, so later callbacks skip the
     * countdown.
     */
    public CountDownLatch latch;

    public AlarmMessagePresenter(MessageView viewRef) {
        this.viewRef = new WeakReference<>(viewRef);
        this.repository = (MessageProvider) AccountManager.getMessageProvider();
    }


    /**
     * 处理首页收到的消息
     */
    public void onFirstPageMessage(String json) {
        if (json == null) return;
        Logger.log("32752", "message First page receive msg-> " + json);
        AlarmJsonMessage message;
        try {
            AlarmJsonMessage.Factory factory = new AlarmJsonMessage.Factory(json);
            message = factory.build();
            UniMessageInfo.MsgType msgType = UniAlarmMessageType
                    .getMessageTypeByString(message.getMsgType())
                    .getMessageType();
            // The two types are compared by ordinal. Bluetooth alarms are built from the parsed
            // message; all other types are parsed again from the raw json.
            if (msgType != null && msgType.ordinal() == UniMessageInfo.MsgType.BleAlarmMessage.ordinal()) {
                saveBleAlarm(message);

            } else {
                handleAlarmJson(json);

            }
            //发通知更新推送状态
            postUnreadChange();
        } catch (Exception e) {
            // Parse and cache failures end up here, so the unread event is not posted for a
            // message that could not be handled.
            e.printStackTrace();
        }

    }

    /**
     * 更新当前的消息列表
     */
    public final void applyLatestList(List<UniChannelLatestMessageInfo> msgList) {
        //先清除缓存里面的
        repository.removeChannelMessages(pendingKeys);

        // Removal runs first, so a key that is still pending and also present in msgList is added
        // back by this call.
        repository.addLatestMessages(msgList);

        viewRef.get().updateMessageList(repository.getLatestMessages(true, true));

    }

    /**
     * 查询最近的消息
     */
    public void queryLatestMessages() {
        if (!AccountManager.getSession().isLoggedIn()) {
            return;
        }

        repository.subscribeLatestMessages(latestListener);
    }

    public Consumer latestListener = new Consumer<List<UniChannelLatestMessageInfo>>() {
        @Override
        public void accept(final List<UniChannelLatestMessageInfo> messages) {
            // Checked again in onSuccess, because the view can become inactive while the
            // background insert runs.
            if (!viewRef.get().isActive()) {
                return;
            }
            TaskLauncher.execute("", new InterceptableTask<Object>() {
                @Override
                public ApiResponse<Object> onBackground() throws Exception {
                    repository.addLatestMessages(messages);
                    return ErrorFactory.success(new Object());
                }

                @Override
                public void onSuccess(ApiResponse<Object> result) {
                    super.onSuccess(result);
                    if (!viewRef.get().isActive()) {
                        return;
                    }
                    //通知消息变更
                    postUnreadChange();
                    List<UniChannelLatestMessageInfo> messageList = repository.getLatestMessages(true, true);
                    viewRef.get().updateMessageList(messageList);
                }

                @Override
                public boolean onFailure(ApiResponse error) {
                    return super.onFailure(error);
                }
            });
        }
    };


    /**
     * 发送未读消息变化事件
     */
    public final void postUnreadChange() {
        EventBus.getDefault().post(new PayloadEvent("event_message_unread_change"));
    }

    public void resetList() {
        repository.clearMessageCaches(false);
        repository.reloadCaches();
        viewRef.get().onMessagesReset();
    }


    public final void onMessageChanged(UniChannelLatestMessageInfo info) {
    }


    /**
     * Bluetooth alarms are deleted per device with an empty id list. All other types go through
     * the channel path with the child type and child id.
     */
    public void deleteMessage(UniChannelLatestMessageInfo info, int position) {
        if (info.getMsgType() == UniMessageInfo.MsgType.BleAlarmMessage) {
            deleteBleMessage(info, position);
        } else {
            deleteChannelMessage(info, position);
        }
    }

    /**
     * 蓝牙警报的
     */
    public void deleteBleMessage(final UniChannelLatestMessageInfo info, final int position) {
        //开始删除
        repository.removeDeviceMessages(
                info.getProductId(),
                info.getDeviceId(),
                new ArrayList<String>(),
                new MessageHandler(viewRef) {
                    @Override
                    public void onStart() {
                        viewRef.get().showLoading();
                    }

                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            List<UniChannelLatestMessageInfo> msgList = viewRef.get().getMessageList();
                            if (msgList != null && msgList.size() > 0) {
                                // position must be a valid index into the view's current list. The
                                // item at that index is removed locally and passed to the
                                // repository.
                                UniChannelLatestMessageInfo removeInfo = msgList.get(position);
                                msgList.remove(removeInfo);
                                repository.updateChannelMessage(removeInfo);
                            }
                            //发通知更新推送状态
                            postUnreadChange();
                            viewRef.get().updateMessageList(msgList);
                            viewRef.get().showToast(R.string.common_delete_success);
                        } else {
                            viewRef.get().showToast(R.string.message_message_deletefailed);
                        }
                    }

                    @Override
                    public void onDone() {
                        viewRef.get().hideLoading();
                    }
                }
        );

    }


    /**
     * 刷新当前界面的消息列表
     */
    public void refreshView() {
        List<UniChannelLatestMessageInfo> messageList = repository.getLatestMessages(true, true);
        viewRef.get().updateMessageList(messageList);
    }

    public void deleteChannelMessage(final UniChannelLatestMessageInfo info, final int position) {
        //开始删除
        repository.startDeviceConfig(
                info.getChildType(),
                info.getProductId(),
                info.getDeviceId(),
                info.getChildId(),
                new MessageHandler(viewRef) {
                    @Override
                    public void onStart() {
                        viewRef.get().showLoading();
                    }

                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {//删除成功
                            List<UniChannelLatestMessageInfo> msgList = viewRef.get().getMessageList();
                            if (msgList != null && msgList.size() > 0) {
                                UniChannelLatestMessageInfo removeInfo = msgList.get(position);
                                msgList.remove(removeInfo);
                                repository.updateChannelMessage(removeInfo);
                            }

                            //发通知更新推送状态
                            postUnreadChange();
                            viewRef.get().updateMessageList(msgList);
                            viewRef.get().showToast(R.string.common_delete_success);
                        } else {
                            viewRef.get().showToast(R.string.message_message_deletefailed);
                        }
                    }

                    @Override
                    public void onDone() {
                        viewRef.get().hideLoading();
                    }
                }
        );
    }

    /**
     * 查询当前账户下所有设备的最新消息
     * 记录原始的 位置信息，每次查询16个
     */
    public synchronized void startDeviceQuery() {
        if (!AccountManager.getSession().isLoggedIn()) {
            return;
        }
        startQueryStep();
    }

    /**
     * Rebuilds the full device list on every step, shared devices first and then the account's own
     * devices. currentIndex selects which slice of this list is sent, so the order must stay the
     * same between steps.
     */
    public void startQueryStep() {
        Logger.log("getDeviceAlarmMessage", "getDeviceAlarmMessage");
        List<DHDeviceLite> deviceLiteList = new ArrayList<>();
        List<HomeDeviceInfo> shareDevice = HomeDeviceRepository.Companion.getInstance().getAllDevices();
        DHDeviceLite shareLite;
        for (HomeDeviceInfo info : shareDevice) {
            //查询消息的参数
            shareLite = new DHDeviceLite();
            shareLite.setCatalogIcon(info.getCatalogIcon());
            shareLite.setDeviceId(info.getDeviceId());
            shareLite.setDeviceModel(info.getProductModel());
            shareLite.setProductId(info.getProductId());
            shareLite.setDeviceName(info.getName());
            ArrayList<String> ids = new ArrayList<>();
            List<HomeChannelInfo> channelInfoList = info.getChannelList();
            for (HomeChannelInfo channelInfo : channelInfoList) {
                ids.add(channelInfo.getChannelId());
            }
            shareLite.setChannelIdList(ids);
            deviceLiteList.add(shareLite);

        }

        List<HomeDeviceInfo> myDevices = HomeDeviceRepository.Companion.getInstance().getDeviceList();
        DHDeviceLite lite;
        for (HomeDeviceInfo info : myDevices) {
            //查询消息的参数
            lite = new DHDeviceLite();
            lite.setCatalogIcon(info.getCatalogIcon());
            lite.setDeviceId(info.getDeviceId());
            lite.setDeviceModel(info.getProductModel());
            lite.setProductId(info.getProductId());
            lite.setDeviceName(info.getName());
            ArrayList<String> ids = new ArrayList<>();
            List<HomeChannelInfo> channelInfoList = info.getChannelList();
            for (HomeChannelInfo channelInfo : channelInfoList) {
                ids.add(channelInfo.getChannelId());
            }
            lite.setChannelIdList(ids);
            deviceLiteList.add(lite);

        }


        // The previous task is released and its queued messages are dropped, so only the newest
        // task's callbacks drive the next batch.
        if (queryTask != null) {
            queryTask.release();
            queryTask.removeCallbacksAndMessages(null);
            queryTask = null;
        }
        queryTask = new StepQueryTask(viewRef);
        queryTask.setDevices(deviceLiteList);
        //一直查询
        repository.loadLatestMessages(buildBatchParams(deviceLiteList), queryTask);
    }

    public final void removeDeviceFromCache(UniChannelLatestMessageInfo info) {
        HomeDeviceInfo deleteSharedDevice;
        deleteSharedDevice = HomeDeviceRepository.Companion.getInstance().findDeviceById(info.getDeviceId());
        if (deleteSharedDevice != null) {
            HomeDeviceRepository.Companion.getInstance().removeDevice(deleteSharedDevice);
        }
    }


    /**
     * deviceLites must not be empty, because only element 0 is read. A null element yields one
     * request with no device fields set. This also clears pendingKeys.
     */
    public List<UniChannelLatestMessageParams> buildFirstParams(List<DHDeviceLite> deviceLites) {
        pendingKeys.clear();
        List<UniChannelLatestMessageParams> msgList = new ArrayList<>();
        if (deviceLites == null) {
            return msgList;
        }
        UniChannelLatestMessageParams params;
        DHDeviceLite devItem = deviceLites.get(0);
        params = new UniChannelLatestMessageParams();

        if (devItem != null) {
            params.setDeviceId(devItem.getDeviceId());
            params.setApIds(devItem.getApIdList());
            params.setChannelIds(devItem.getChannelIdList());
            params.setProductId(devItem.getProductId());
        }

        msgList.add(params);
        collectPendingKeys(params);
        return msgList;
    }

    /**
     * 准备参数
     */
    public List<UniChannelLatestMessageParams> buildBatchParams(List<DHDeviceLite> deviceLites) {
        int devSize = 0;
        if (deviceLites != null) {
            devSize = deviceLites.size();
        }
        Logger.log("QueryByStepHandler", "start getLatestMsgParamsList mCurIndex" + currentIndex + " ,deviceLites.size:" + devSize);
        pendingKeys.clear();
        List<UniChannelLatestMessageParams> msgList = new ArrayList<>();
        if (deviceLites == null) {
            return msgList;
        }

        UniChannelLatestMessageParams params;
        DHDeviceLite devItem;
        int deviceSize = deviceLites.size();
        //每次查最大16个
        int maxSize = Math.min(currentIndex + 16, deviceSize);
        for (int i = currentIndex; i < maxSize; i++) {
            devItem = deviceLites.get(i);
            params = new UniChannelLatestMessageParams();

            if (devItem != null) {
                params.setDeviceId(devItem.getDeviceId());
                params.setApIds(devItem.getApIdList());
                params.setChannelIds(devItem.getChannelIdList());
                params.setProductId(devItem.getProductId());
            }
            msgList.add(params);
            collectPendingKeys(params);
        }
        //下次查询的位置
        currentIndex = maxSize;
        Logger.log("QueryByStepHandler", "end getLatestMsgParamsList mCurIndex" + currentIndex + "  ,msglist.size:" + msgList.size());

        return msgList;
    }


    /**
     * For a device "d1" of product "p" with channels "0" and "1" and ap "a", this adds four keys
     * in the message uuid form productId$deviceId$childId$childType: p$d1$-1$ for the device
     * itself, two channel keys, and one ap key. Each key ends with the ChildType ordinal. Both id
     * lists must be non-null.
     */
    public void collectPendingKeys(UniChannelLatestMessageParams model) {
        List<String> chList = model.getChannelIdList();
        List<String> apLit = model.getApIdList();
        String deviceKey = model.getProductId() + "$" + model.getDeviceId() + "$" + "-1" + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
        pendingKeys.add(deviceKey);
        String key;
        for (int i = 0; i < chList.size(); i++) {
            key = model.getProductId() + "$" + model.getDeviceId() + "$" + chList.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            pendingKeys.add(key);
        }

        for (int i = 0; i < apLit.size(); i++) {
            key = model.getProductId() + "$" + model.getDeviceId() + "$" + apLit.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
            pendingKeys.add(key);
        }
    }

    public void queryPushCenter() {
        if (pushCallback == null) {
            // Created once and reused by every later push-center query.
            pushCallback = new MessageHandler(viewRef) {
                @Override
                public void onStart() {

                }

                @SuppressWarnings("unchecked")
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {// 更新ui
                        // The map is applied only when what is 1 and arg1 is 0. The unread event
                        // and the latch countdown happen for every outcome.
                        if (msg.arg1 == 0) {
                            handlePushCenterMessages((HashMap<String, UniPushCenterMessageInfo>) msg.obj);
                        }
                    }
                    //发通知更新推送状态
                    EventBus.getDefault().post(new PayloadEvent("event_message_pushcenter_unread_change"));
                    if (latch != null)
                        latch.countDown();
                }

                @Override
                public void onDone() {
                    viewRef.get().setPushLoading(false);
                }

            };
        }
        repository.queryPushMessages(pushCallback);
    }

    public final void fillDeviceInfo(UniChannelLatestMessageInfo info, HomeDeviceInfo deviceBaseInfo) {
        if (deviceBaseInfo != null) {
            DHDevice.DeviceType deviceType = DeviceHelper.parseDeviceType(deviceBaseInfo.getDeviceModel());
            // On a BOX device, any child other than "0" is shown as a BoxChild ap. getChildId()
            // must be non-null here.
            if (DHDevice.DeviceType.BOX == deviceType) {
                if (!info.getChildId().equals("0")) {
                    info.setApType(UniChannelLatestMessageInfo.ChildType.BoxChild.name());
                }
            }
        }

        // This runs even when deviceBaseInfo is null, so getDisplayName receives null in that
        // case.
        info.setName(DeviceInfoUtils.getDisplayName(false, deviceBaseInfo, info.getChildType() == UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), info.getName()));
        onMessageChanged(info);
    }


    /**
     * Bluetooth alarms are only removed from the cache. Other messages are routed in this order: a
     * channel with a real child id opens playback, then a message with a product id follows its
     * skip url, and anything else is matched against the device list. After routing, the channel
     * is cleared and the message is saved through AlarmMessageCache.
     */
    public void onMessageClicked(UniChannelLatestMessageInfo info) {
        if (info.getMsgType() == UniMessageInfo.MsgType.BleAlarmMessage) {//蓝牙警报
            onMessageChanged(info);
            //删除
            repository.removeChannelMessageById(info.getUuid());
        } else {//其他
            //通道、设备  点击跳转
            if ((info.getChildType() == UniChannelLatestMessageInfo.ChildType.Channel.ordinal()) && (info.getChildId() != null) && (!info.getChildId().equals("-1"))) {
                ensureBasicChannel(info);
            } else if (!TextUtils.isEmpty(info.getProductId())) {
                //跳转连接跳转
                openSkipUrl(info);
            } else {
                routeMessage(info);
            }
            //清除指定通道下的消息
            repository.clearChannel(info.getUuid());
            AlarmMessageCache.saveAlarmMessage(info.getId(), info.getProductId(), info.getDeviceId(), info.getChildId(), info.getTime());
        }
        //发通知更新推送状态
        postUnreadChange();
    }

    /**
     * 按消息的跳转链接执行动作
     */
    public final void openSkipUrl(UniChannelLatestMessageInfo info) {
        ActionHelper.doAction(viewRef.get().getActivity(), info.getSkipUrl());
    }

    /**
     * 设备的消息通过缓存找到该设备，找不到时从缓存中移除
     */
    public void routeMessage(UniChannelLatestMessageInfo messageInfo) {
        HomeDeviceInfo homeDeviceInfo = HomeDeviceRepository.Companion.getInstance().findDeviceById(messageInfo.getDeviceId());
        if (homeDeviceInfo != null) {
            fillDeviceInfo(messageInfo, homeDeviceInfo);
        } else {
            removeDeviceFromCache(messageInfo);
        }
    }


    public void openDeviceRecord(UniChannelLatestMessageInfo info) {
        ChannelPlayer mChannelPresenter = AccountManager.getChannelPlayer();
        // Playback starts at the message's own time for the message's device, child and product.
        mChannelPresenter.play(mChannelPresenter.buildPlayParam(info.getDeviceId(), info.getChildId(), info.getProductId()), info.getTime(), "ALL");
    }


    /**
     * 保证基础通道信息一定存在
     */
    public final void ensureBasicChannel(final UniChannelLatestMessageInfo info) {
        // Playback needs the basic channel. If it is not cached, it is loaded first. On failure
        // only the server message is shown, and nothing plays.
        if (BasicInfoCacheManager.INSTANCE.getBasicChannel(info.getProductId(), info.getDeviceId(), info.getChildId()) == null) {
            //获取缓存
            AccountManager.getDeviceService().fetchDevice(info.getProductId(), info.getDeviceId(),
                    new Callback<Object>() {
                        @Override
                        public void onFail(String failCode, String failMessage) {
                            ToastUtils.show(failMessage);
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            openDeviceRecord(info);
                        }
                    });
        } else {
            openDeviceRecord(info);
        }
    }


    public void initMessages() {
        viewRef.get().setLoading(true);
        // When logged in, two callbacks are awaited: the device query and the push center.
        // Otherwise startDeviceQuery returns at once, so only the push center counts down.
        latch = new CountDownLatch(AccountManager.getSession().isLoggedIn() ? 2 : 1);
        new BackgroundTask(null) {
            @Override
            public void run() throws BusinessException {
                try {
                    // The wait is capped at 20 seconds. After that, the loading state ends whether
                    // or not both callbacks arrived.
                    latch.await(20, TimeUnit.SECONDS);
                    final Activity ac = viewRef.get().getActivity();
                    if (ac != null) {
                        // The view is touched only on the UI thread, because this code runs on the
                        // background task.
                        ac.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                viewRef.get().setLoading(false);
                                viewRef.get().hideLoading();
                                viewRef.get().onQueryFinished();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after interruption, so a late countDown sees null and is skipped.
                    latch = null;
                }
            }
        };

        Logger.log("QueryByStepHandler", "initMessage ");
        startDeviceQuery();
        queryPushCenter();
    }

    /**
     * 蓝牙警报的消息
     */

    public final void saveBleAlarm(AlarmJsonMessage messageInfo) throws JSONException {
        UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
        info.setDeviceId(messageInfo.getDeviceId());
        info.setName(messageInfo.getChannelName());
        info.setTitle(messageInfo.getAlarmTitle());

        info.setMsgType(UniMessageInfo.MsgType.BleAlarmMessage);
        info.setId(messageInfo.getMsgId());
        //时间
        long timeMillis = messageInfo.getTimeMillis();
        // The stored time goes through toUtcMillis, while the display string is formatted from the
        // raw millis.
        info.setTime(DateUtils.toUtcMillis(timeMillis));
        String timeStr = DateUtils.formatMillis(timeMillis, "yyyy-MM-dd HH:mm:ss");
        info.setTimeStr(timeStr);

        info.setRemark(messageInfo.getRemark());
        info.setApType(UniChannelLatestMessageInfo.ChildType.Bluetooth.name());
        // Bluetooth alarms always use child "0" with the Bluetooth child type.
        info.setChildId("0");
        info.setAlarmMessageType(messageInfo.getMsgType());
        info.setChildType(UniChannelLatestMessageInfo.ChildType.Bluetooth.ordinal());

        List<UniChannelLatestMessageInfo> messageInfoList = new ArrayList<>();
        messageInfoList.add(info);
        repository.addPushMessages(messageInfoList);
        // Bluetooth entries are counted through the push count, and other alarms through the
        // channel count.
        repository.updatePushCount(info.getUuid(), -1);
        List<UniChannelLatestMessageInfo> messageList = repository.getLatestMessages(true, false);
        viewRef.get().updateMessageList(messageList);
    }


    /**
     * 处理其他警报信息
     */
    public final void handleAlarmJson(String json) throws JSONException {
        final UniAlarmMessageInfo messageInfo = JsonUtils.parse(json, UniAlarmMessageInfo.class);
        if (messageInfo == null) return;
        //childId 不为空且 childType 为 ap 时按 ap 处理
        boolean isAp = false;
        if (!TextUtils.isEmpty(messageInfo.getChildId()) && TextUtils.equals("ap", messageInfo.getChildType())) {
            isAp = true;
        }
        // This key has four parts, productId$deviceId$childId$childTypeOrdinal, and is used only
        // for updateChannelCount.
        final String key = messageInfo.getProductId() +
                "$" +
                messageInfo.getDeviceId() +
                "$" +
                messageInfo.getChildId() +
                "$" +
                (isAp ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
        final UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
        info.setProductId(messageInfo.getProductId());
        info.setDeviceId(messageInfo.getDeviceId());
        info.setAlarmMessageType(messageInfo.getAlarmMessageType());
        info.setChildId(messageInfo.getChildId());
        info.setHasLinkage(messageInfo.hasLinkage());
        info.setId(messageInfo.getId());
        info.setToken(messageInfo.getToken());
        info.setRemark(messageInfo.getRemark());
        info.setSkipUrl(messageInfo.getSkipUrl());
        info.setChildType((isAp ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal()));
        info.setTitle(messageInfo.getTitle());
        info.setName(messageInfo.getName());
        info.setTime(messageInfo
                .getTime());

        //利用毫秒时间戳转换格式化
        String formatTime = DateUtils.formatMillis(messageInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
        info.setTimeStr(formatTime);

        final List<UniChannelLatestMessageInfo> messageInfoList = new ArrayList<>();

        // && binds tighter than ||. The branch is taken for a channel message with a child id that
        // is neither empty nor "-1", or for any message without a product id. So in the else
        // branch the product id is always non-empty.
        if ((info.getChildType() == UniChannelLatestMessageInfo.ChildType.Channel.ordinal())
                && (!"-1".equals(info.getChildId())) &&
                (!TextUtils.isEmpty(info.getChildId())) || (TextUtils.isEmpty(info.getProductId()))) {
            //直接添加到缓存中, 通道类型的直接添加到缓存中即可
            messageInfoList.add(info);
            repository.addLatestMessages(messageInfoList);
            repository.updateChannelCount(key, -1);
            List<UniChannelLatestMessageInfo> messageList = repository.getLatestMessages(true, false);
            viewRef.get().updateMessageList(messageList);
        } else {//不是通道类型的，需要特殊处理下
            List<UniChannelLatestMessageInfo> infoList = repository.getLatestMessages(true, false);
            boolean isAdd = false;
            UniChannelLatestMessageInfo curInfo = new UniChannelLatestMessageInfo();
            // When several cached entries match the product and device, the last one wins. The
            // matched entry is changed in place, and the loop does not stop at the first match.
            for (UniChannelLatestMessageInfo uniInfo : infoList) {
                if (messageInfo.getProductId().equals(uniInfo.getProductId()) &&
                        messageInfo.getDeviceId().equals(uniInfo.getDeviceId())) {
                    curInfo = uniInfo;
                    curInfo.setMsgType(info.mMsgType);
                    curInfo.setTitle(info.getTitle());
                    curInfo.setProductId(info.getProductId());
                    curInfo.setDeviceId(info.getDeviceId());
                    curInfo.setName(info.getName());
                    curInfo.setTime(info.getTime());
                    isAdd = true;
                }
            }

            if (!isAdd) {
                // The device must exist in HomeDeviceRepository, because its fields are read
                // without a null check.
                final HomeDeviceInfo deviceBaseInfo = HomeDeviceRepository.Companion.getInstance().findDeviceByProductAndId(info.getProductId(), info.getDeviceId());
                DHDeviceLite lite = new DHDeviceLite();
                lite.setCatalogIcon(deviceBaseInfo.getCatalogIcon());
                lite.setDeviceId(deviceBaseInfo.getDeviceId());
                lite.setDeviceModel(deviceBaseInfo.getProductModel());
                lite.setProductId(deviceBaseInfo.getProductId());
                lite.setDeviceName(deviceBaseInfo.getName());
                ArrayList<String> ids = new ArrayList<>();
                List<HomeChannelInfo> channelInfoList = deviceBaseInfo.getChannelList();
                for (HomeChannelInfo channelInfo : channelInfoList) {
                    ids.add(channelInfo.getChannelId());
                }
                lite.setChannelIdList(ids);
                //查询消息的参数
                List<DHDeviceLite> deviceLiteList = new ArrayList<>();
                deviceLiteList.add(lite);
                // A device with no cached entry is queried once to copy the skip url and thumbnail
                // of its latest message. If the reply is empty or null, the pushed alarm is
                // dropped.
                repository.loadLatestMessages(buildFirstParams(deviceLiteList), new MessageHandler(viewRef) {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void handleMessage(Message msg) {
                        List<UniChannelLatestMessageInfo> msgListTmp = (List<UniChannelLatestMessageInfo>) msg.obj;
                        if (msgListTmp != null && msgListTmp.size() > 0) {
                            info.setSkipUrl(msgListTmp.get(0).getSkipUrl());
                            info.setThumbUrl(msgListTmp.get(0).getThumbUrl());
                            messageInfoList.add(info);
                            repository.addLatestMessages(messageInfoList);
                            repository.updateChannelCount(key, -1);
                            List<UniChannelLatestMessageInfo> messageList = repository.getLatestMessages(true, false);
                            viewRef.get().updateMessageList(messageList);
                        }
                    }

                    @Override
                    public void onDone() {

                    }
                });

            } else {
                messageInfoList.add(curInfo);
                repository.addLatestMessages(messageInfoList);
                repository.updateChannelCount(key, -1);
                List<UniChannelLatestMessageInfo> messageList = repository.getLatestMessages(true, false);
                viewRef.get().updateMessageList(messageList);
            }
        }

    }

    //处理推送中心的消息
    public void handlePushCenterMessages(HashMap<String, UniPushCenterMessageInfo> messages) {
        if (messages == null) return;
        Set<Map.Entry<String, UniPushCenterMessageInfo>> entries = messages.entrySet();

        for (Map.Entry<String, UniPushCenterMessageInfo> entry : entries) {
            boolean haveNew = false;
            UniPushCenterMessageInfo messageInfo = entry.getValue();
            // An id of 0 means there is no message of this type, so it is marked read without
            // checking the cache.
            if (messageInfo.getId() != 0) {
                //判断是否有未读消息
                haveNew = AlarmMessageCache.isStale(messageInfo.mMsgType.name(),
                        messageInfo.getId(), AppContext.getAppContext());
            }
            if (haveNew) {
                AlarmMessageCache.markUnread(messageInfo.mMsgType);
            } else {
                AlarmMessageCache.markRead(messageInfo.mMsgType);
            }
            viewRef.get().onPushUpdated(messageInfo, haveNew);
        }
    }

    public interface MessageView extends BaseMessageView {


    }

    /**
     * This is an inner class, so its checks and updates act on the presenter's currentIndex,
     * pendingKeys and latch.
     */
    public class StepQueryTask extends QueryTask<UniChannelLatestMessageInfo> {

        public List<DHDeviceLite> devices;


        public <T extends BaseMessageView> StepQueryTask(WeakReference<T> viewRef) {
            super(viewRef);
        }

        @Override
        public void onStart() {
        }


        /**
         * 是否查询下一页
         */
        @Override
        public boolean isNeedContinue() {
            Logger.log("QueryByStepHandler", "isNeedContinue mCurIndex" + currentIndex);
            if (devices == null) {
                return false;
            }
            Logger.log("QueryByStepHandler", "isNeedContinue " + " devices.size() == " + devices.size());

            // Continues while the last batch ended before the end of the device list.
            if (currentIndex < devices.size()) {
                return true;
            }
            return false;

        }

        /**
         * 查询下一页的消息
         */
        @Override
        public synchronized void continueQuery() {
            Logger.log("QueryByStepHandler", "queryContinue mCurIndex" + currentIndex);
            // startQueryStep builds a new device list and a new task, and sends the next batch
            // starting at currentIndex.
            startQueryStep();
        }

        @Override
        public void onQueryEnd(boolean success, Message msg) {
            Logger.log("QueryByStepHandler", "queryEnd");
            viewRef.get().setListLoading(false);
            //发通知更新推送状态
            postUnreadChange();
            // The success path purges every key still pending by applying an empty list.
            if (!success) {
                viewRef.get().showToast(ErrorMessages.getErrorStringRes(msg.arg1));
            } else {
                applyLatestList(new ArrayList<UniChannelLatestMessageInfo>());
            }
            // Reset here so the next startDeviceQuery starts again from the first device.
            currentIndex = 0;
            if (latch != null)
                latch.countDown();
            Logger.log("QueryByStepHandler", "queryEnd " + " mCurIndex" + currentIndex);

        }

        @Override
        public void onQueryUpdate(List<UniChannelLatestMessageInfo> msgList) {
            Logger.log("QueryByStepHandler", "update " + " mCurIndex" + currentIndex);
            for (UniChannelLatestMessageInfo model : msgList) {
                // Keys that came back are kept in the cache. Only the keys that stay pending are
                // purged by applyLatestList.
                if (pendingKeys.contains(model.getUuid())) {
                    pendingKeys.remove(model.getUuid());
                }
            }
            applyLatestList(msgList);
        }

        public void setDevices(List<DHDeviceLite> devices) {
            this.devices = devices;
        }


        @Override
        public void onDone() {
        }
    }
}
