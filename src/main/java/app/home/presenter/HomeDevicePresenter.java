/*
 * Drives the home device list screen: loads the group list through the repository, reads channels
 * and sort state for the selected group from the shared HomeDeviceCacheManager, and manages the
 * do-not-disturb push switch. The constructor builds the repository and at once requests the push
 * config, whose reply sets disturbOff and the view's switch. Each asynchronous call gets its own
 * PresenterHandler, where what 1 with arg1 0 means success and any other arg1 is shown as an error
 * text. groupId stays -1 until setGroupId is called, and onDestroy releases the repository's
 * scheduler.
 */
package app.home.presenter;

import android.os.Message;

import app.account.AccountManager;
import app.call.service.player.channel.ChannelPlayer;
import app.handler2.ErrorMessages;
import app.fileutil.Logger;
import app.home.presenter.group.GroupRepository;
import app.base.BasePresenter2;
import app.base.MmkvStore;
import app.base.PresenterHandler;
import app.device.home.HomeDeviceUtils;

import com.selvolia.module.message.UniPushConfigInfo;
import com.common.view.R;
import com.tellaza.pad.home.entity.DHGroup;
import com.tellaza.pad.home.entity.GroupListPageInfo;
import com.lc.lib.cache.HomeDeviceCacheManager;
import com.lc.lib.entity.HomeChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief  首页设备列表Presenter
 */
public class HomeDevicePresenter<T extends HomeDeviceView, F extends GroupRepository> extends BasePresenter2<T> implements HomeDeviceContract {
    /**
     * Created in the constructor as a plain GroupRepository and cast to F; it serves the push,
     * dialog-flag and group-list calls and is released in onDestroy.
     */
    public F repository;
    // 缓存的免打扰开关状态，如果需要变更状态上报服务器需要取反
    public boolean disturbOff;
    /**
     * Both getChannels and getSortState query the cache with this id, so before setGroupId they
     * ask for group -1.
     */
    public long groupId = -1L;

    public HomeDevicePresenter(T view) {
        super(view);
        repository = (F) new GroupRepository();
        // Must run after repository is assigned, because registerCallbacks hands its handler to
        // the repository.
        registerCallbacks();
    }

    /**
     * 注册免打扰请求响应的handler回调
     */
    public void registerCallbacks() {
        PresenterHandler handler = new PresenterHandler(viewRef) {
            @Override
            public void onHandle(Message msg) {
                if (msg.what == 1
                        && msg.arg1 == 0) {
                    UniPushConfigInfo configInfo = (UniPushConfigInfo) msg.obj;
                    // Status 1 means off: a reply with status 1 sets disturbOff to true and the
                    // view shows the switch as off.
                    boolean state = (configInfo.getStatus() == 1);
                    Logger.debug("getClientPushConfig", "mDisturbOffState:" + disturbOff + " state:" + state);
                    disturbOff = state;
                    // The config is saved to the push manager before the view is updated, so later
                    // loadDisturbState calls read the same state.
                    AccountManager.getPushManager().savePushConfig(configInfo);
                    HomeDevicePresenter.this.viewRef.get().setDisturbState(disturbOff);
                } else if (msg.arg1 != 23029) {
                    // 错误码23029不弹出提示
                    String errMsg = ErrorMessages.getErrorString(msg.arg1, HomeDevicePresenter.this.viewRef.get().getContext());
                    HomeDevicePresenter.this.viewRef.get().showToast(errMsg);
                }
            }

            @Override
            public void onBeforeHandle() {
            }

            @Override
            public void cancel() {
            }
        };
        // subscribeHandler calls requestPushConfig, so this line also sends the request.
        repository.subscribeHandler(handler);
    }

    @Override
    public void toggleDisturb() {
        if (viewRef.get() != null) {
            viewRef.get().setLoading(true);
        }
        PresenterHandler handler = new PresenterHandler(viewRef) {
            @Override
            public void onHandle(Message msg) {
                if (HomeDevicePresenter.this.viewRef.get() != null) {
                    // Loading is cleared before the result is checked, so it ends on success,
                    // rejection and error alike.
                    HomeDevicePresenter.this.viewRef.get().setLoading(false);
                }
                if (msg.what == 1
                        && msg.arg1 == 0) {
                    // The reply carries a Boolean telling whether the change was accepted.
                    boolean state = (Boolean) msg.obj;
                    if (state) {
                        // The local state flips only after confirmation. Example: disturbOff false
                        // sends 1, a true reply makes disturbOff true and shows
                        // device_disturb_state_off.
                        disturbOff = !disturbOff;
                        HomeDevicePresenter.this.viewRef.get().setDisturbState(disturbOff);
                        HomeDevicePresenter.this.viewRef.get()
                                .setLoadingState(disturbOff ? R.string.device_disturb_state_off : R.string.device_disturb_state_on);
                        AccountManager.getPushManager().setDisturbOff(disturbOff);
                    } else {
                        HomeDevicePresenter.this.viewRef.get().setLoadingState(R.string.device_disturb_state_failed);
                    }
                } else {
                    String errMsg = ErrorMessages.getErrorString(msg.arg1, HomeDevicePresenter.this.viewRef.get().getContext());
                    HomeDevicePresenter.this.viewRef.get().showToast(errMsg);
                }
            }

            @Override
            public void onBeforeHandle() {
            }

            @Override
            public void cancel() {
            }
        };
        // 读取当前用户保存的推送时间段
        long uid = AccountManager.getUserService().getUserId();
        // The key includes the user id, so each user keeps a separate time range, and
        // "00:00-23:59" is used when none is stored.
        String timeChunk = MmkvStore.getInstance(viewRef.get().getContext()).getString("msg_push_time" + uid, "00:00-23:59");
        // The value sent is the requested new state, the inverse of the cached one: false sends 1,
        // true sends 0.
        repository.sendRequest(!disturbOff ? 1 : 0, timeChunk, handler);
    }

    /**
     * 添加分组内的所有通道
     *
     * @param group 分组
     */
    @Override
    public void addGroupChannels(DHGroup group) {
        if (group == null) {
            return;
        }
        // Channels come from the cached devices of the group, not from a network call.
        List<HomeChannelInfo> channels = HomeDeviceUtils.collectChannels(HomeDeviceCacheManager.INSTANCE.getGroupDevices(group.getGroupId()));
        if (channels.isEmpty()) {
            if (viewRef.get() != null) {
                viewRef.get().setLoadingState(R.string.group_no_channels_tips);
            }
            return;
        }
        ArrayList<String> addChannels = new ArrayList<>();
        ChannelPlayer channelPlayer = AccountManager.getChannelPlayer();
        for (HomeChannelInfo channel : channels) {
            // The player's key for device, channel and product is what is checked against
            // exclusions and passed to playback.
            String uniId = channelPlayer.getChannelKey(channel.getDeviceId(), channel.getChannelId(), channel.getProductId());
            // 跳过被排除的通道
            if (channelPlayer.isExcluded(uniId)) {
                continue;
            }
            addChannels.add(uniId);
        }
        // When every channel is excluded the user sees the same tip as for an empty group.
        if (addChannels.isEmpty()) {
            if (viewRef.get() != null) {
                viewRef.get().setLoadingState(R.string.group_no_channels_tips);
            }
            return;
        }
        // Playback starts only with the non-excluded keys, tagged with the group id.
        AccountManager.getPreviewService().startPlayback(addChannels, group.getGroupId());
    }

    /**
     * 获取免打扰状态，并且展示到ui
     */
    @Override
    public void loadDisturbState() {
        // 初始化免打扰展示
        disturbOff = AccountManager.getPushManager().isDisturbOff();
        // Reads only the locally stored state; no request is sent.
        if (viewRef.get() != null) {
            viewRef.get().setDisturbState(disturbOff);
        }
    }

    /**
     * 获取缓存更新时间，提供给UI展示使用
     *
     * @return 缓存更新时间
     */
    @Override
    public long getCacheUpdateTime() {
        return HomeDeviceCacheManager.INSTANCE.getUpdateTime();
    }

    /**
     * 加载分组
     */
    @Override
    public void loadGroups() {

        // 初始化获取分组列表信息
        PresenterHandler handler = new PresenterHandler(viewRef) {
            @Override
            public void onHandle(Message msg) {
                if (msg.what == 1
                        && msg.arg1 == 0) {
                    GroupListPageInfo pageInfo = (GroupListPageInfo) msg.obj;
                    List<DHGroup> groups = new ArrayList<>();
                    groups.addAll(pageInfo.getGroupList());
                    // 同步标识为false时不展示返回的分组
                    if (!pageInfo.isSyncFlag() && groups.size() > 0) {
                        groups.clear();
                    }
                    HomeDevicePresenter.this.viewRef.get().showGroups(groups);
                } else {
                    HomeDevicePresenter.this.viewRef.get().showLoadError();
                }
            }

            @Override
            public void onBeforeHandle() {
            }

            @Override
            public void cancel() {
            }
        };
        repository.loadGroupList(handler);
    }

    /**
     * 加载指定分组下的所有通道
     */
    @Override
    public List<HomeChannelInfo> getChannels() {
        // Returns the cached list for the current groupId.
        return HomeDeviceCacheManager.INSTANCE.getChannelList(groupId);
    }

    /**
     * 设置当前展示的id
     *
     * @param groupId 分组id
     */
    @Override
    public void setGroupId(long groupId) {
        this.groupId = groupId;
        // The id is also written to the cache manager so other readers see the same selected
        // group.
        HomeDeviceCacheManager.INSTANCE.setSelectedGroupId(groupId);
    }

    @Override
    public void onDisturbClicked() {
        // Turning the switch back on while it is off shows the dialog first until the per-user
        // flag is set by markDialogShown; in every other case the switch toggles at once.
        if (disturbOff && !repository.isDialogShown()) {
            viewRef.get().showDisturbDialog();
        } else {
            toggleDisturb();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        repository.release();
    }

    @Override
    public HomeDeviceCacheManager.ListSortState getSortState() {
        List<HomeChannelInfo> channels = HomeDeviceCacheManager.INSTANCE.getChannelList(groupId);
        // Sorting is offered only for 2 to 32 channels: 1 channel or 33 channels give SORT_HIDE.
        return (channels.size() > 1 && channels.size() <= 32)
                ? HomeDeviceCacheManager.ListSortState.SORT_ENABLE
                : HomeDeviceCacheManager.ListSortState.SORT_HIDE;
    }

    @Override
    public void confirmDisturbDialog(boolean cancel) {
        // Only cancel true stores the flag; with false nothing is recorded, so the dialog shows
        // again on the next click. Neither branch toggles the switch.
        if (!cancel) {
            return;
        }
        // 记录已确认过提示
        repository.markDialogShown();
    }
}
