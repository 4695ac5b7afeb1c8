package app.message.cache2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.concurrent.BackgroundExecutor;
import app.message.alarm2.AlarmMessageService;
import app.message.cache.ChannelLatestMessageCache;
import app.message.cache.ChannelLatestMessageDao;
import app.message.handler.MessageHandler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.lc.stl.exception.BusinessException;
import com.tellaza.pad.message.data.message.UniChannelLatestMessageInfo;
import com.tellaza.pad.message.data.message.UniChannelLatestMessageParams;
import com.tellaza.push.saas.entity.UniMessageInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The message centre's store: the latest message of each channel, held in memory
 * (ChannelLatestMessageCache) and in the database (ChannelLatestMessageDao), filled from the cloud
 * (AlarmMessageService). Cloud calls run in the background; their result goes to the handler
 * given: what 1 (arg1 0) with the result in obj, or what 2 with the error code in arg1.
 */
@Route(path = "/message/provider/MessageProvider")
public class MessageProvider implements IProvider {

    /** The kinds of the push centre: personal pushes, system messages, video messages. */
    private static final List<String> PUSH_CENTER_TYPES = Arrays.asList(
            UniMessageInfo.MsgType.UserPushMessage.name(),
            UniMessageInfo.MsgType.SystemMessage.name(),
            UniMessageInfo.MsgType.VideoMessage.name());
    private static final int TIMEOUT = 15000;

    private final ChannelLatestMessageCache cache = new ChannelLatestMessageCache();
    private final AlarmMessageService service = new AlarmMessageService();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context context) {
    }

    private ChannelLatestMessageDao dao() {
        return ChannelLatestMessageDao.getInstance();
    }

    /** The stored latest messages, read in the background, go to the consumer on the main thread. */
    @SuppressWarnings("unchecked")
    public void subscribeLatestMessages(Consumer consumer) {
        Observable.fromCallable(new Callable<List<UniChannelLatestMessageInfo>>() {
            @Override
            public List<UniChannelLatestMessageInfo> call() {
                return dao().toInfoList(dao().getAll());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /** Asks the cloud for the latest messages of the devices; obj: the messages. */
    public void loadLatestMessages(final List<UniChannelLatestMessageParams> params, final MessageHandler handler) {
        request(handler, new Request() {
            @Override
            public Object run() throws BusinessException {
                return service.getLatestAlarmMessages(params, true, TIMEOUT);
            }
        });
    }

    /** Keeps the messages, each replacing the one of its channel (in memory and stored). */
    public synchronized void addLatestMessages(List<UniChannelLatestMessageInfo> messages) {
        cache.addAll(messages);
        dao().saveAll(dao().fromInfoList(messages));
    }

    /** Pushed Bluetooth alarms: kept as the latest messages of their locks. */
    public void addPushMessages(List<UniChannelLatestMessageInfo> messages) {
        addLatestMessages(messages);
    }

    /**
     * The latest messages held.
     *
     * @param sortByTime newest first
     * @param knownOnly  only those of devices the account still has
     */
    public List<UniChannelLatestMessageInfo> getLatestMessages(boolean sortByTime, boolean knownOnly) {
        if (knownOnly) {
            cache.get();
        }
        List<UniChannelLatestMessageInfo> list = cache.getAll();
        if (sortByTime) {
            Collections.sort(list, new Comparator<UniChannelLatestMessageInfo>() {
                @Override
                public int compare(UniChannelLatestMessageInfo a, UniChannelLatestMessageInfo b) {
                    return Long.compare(b.getTime(), a.getTime());
                }
            });
        }
        return list;
    }

    /** Drops the messages of these channels (by uuid). */
    public synchronized void removeChannelMessages(List<String> uuids) {
        for (String uuid : new ArrayList<>(uuids)) {
            cache.removeByUuid(uuid);
            dao().deleteByUuid(uuid);
        }
    }

    public void removeChannelMessageById(String uuid) {
        removeChannelMessages(Collections.singletonList(uuid));
    }

    /** The channel's messages are gone (deleted): its row goes too. */
    public void updateChannelMessage(UniChannelLatestMessageInfo info) {
        removeChannelMessageById(info.getUuid());
    }

    /** Deletes alarm messages of a Bluetooth lock on the cloud (no ids: all of them). */
    public void removeDeviceMessages(String productId, final String deviceId, final List<String> ids, MessageHandler handler) {
        request(handler, new Request() {
            @Override
            public Object run() throws BusinessException {
                return service.deleteBluetoothAlarmMessages(deviceId, toIds(ids), TIMEOUT);
            }
        });
    }

    /** Deletes all alarm messages of a channel or access point on the cloud. */
    public void startDeviceConfig(final int childType, final String productId, final String deviceId, final String childId,
            MessageHandler handler) {
        request(handler, new Request() {
            @Override
            public Object run() throws BusinessException {
                List<Long> all = new ArrayList<>();
                if (childType == UniChannelLatestMessageInfo.ChildType.Ap.ordinal()) {
                    return service.deleteApAlarmMessages(productId, deviceId, childId, all, TIMEOUT);
                }
                if (childType == UniChannelLatestMessageInfo.ChildType.Bluetooth.ordinal()) {
                    return service.deleteBluetoothAlarmMessages(deviceId, all, TIMEOUT);
                }
                return service.deleteChannelAlarmMessages(productId, deviceId, childId, all, TIMEOUT);
            }
        });
    }

    /** The channel's messages are read: its unread count goes to 0. */
    public synchronized void clearChannel(String uuid) {
        cache.clearUnReadCount(uuid);
        dao().clearUnReadCount(uuid);
    }

    /** Empties the memory (and, with stored, the database). */
    public synchronized void clearMessageCaches(boolean stored) {
        cache.clearAll();
        if (stored) {
            dao().clearAll();
        }
    }

    /** Fills the memory from the database. */
    public synchronized void reloadCaches() {
        cache.clearAll();
        cache.addAll(dao().toInfoList(dao().getAll()));
    }

    /** Asks the cloud for the latest message of each push-centre kind; obj: kind name -> message. */
    public void queryPushMessages(MessageHandler handler) {
        request(handler, new Request() {
            @Override
            public Object run() throws BusinessException {
                return service.getPushCenterMessages(PUSH_CENTER_TYPES, TIMEOUT);
            }
        });
    }

    /** Sets the unread count of a Bluetooth lock's row (-1: one more). */
    public void updatePushCount(String uuid, int count) {
        updateChannelCount(uuid, count);
    }

    /** Sets the unread count of a channel's row (-1: one more). */
    public synchronized void updateChannelCount(String uuid, int count) {
        int value = cache.updateUnReadCount(uuid, count);
        dao().updateUnReadCount(uuid, value);
    }

    private interface Request {
        Object run() throws BusinessException;
    }

    /** Runs the request in the background and hands its result to the handler. */
    private void request(final MessageHandler handler, final Request request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        BackgroundExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage(1);
                try {
                    message.obj = request.run();
                } catch (BusinessException e) {
                    message.what = 2;
                    message.arg1 = e.errorCode == 0 ? 9 : e.errorCode;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    message.what = 2;
                    message.arg1 = 9;
                }
                message.sendToTarget();
            }
        });
    }

    private static List<Long> toIds(List<String> ids) {
        List<Long> result = new ArrayList<>();
        for (String id : ids) {
            result.add(Long.parseLong(id));
        }
        return result;
    }
}
