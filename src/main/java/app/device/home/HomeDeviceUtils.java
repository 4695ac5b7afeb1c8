/*
 * Static helpers for the home device list. They flatten device records into channel lists and id
 * lists, build decrypted login parameters for the channel player, join and split "$"-separated
 * ids, and decide which prompt to show when a channel is opened. checkAndShowDialog drives the
 * prompt flow: first a set-password dialog, limited to once per 24 hours per user and device;
 * otherwise an upgrade dialog, limited by a server-given interval; otherwise cacheChannelRecords.
 * The timestamps that limit how often prompts appear live in MMKV and ObjectPrefs storage, so they
 * persist between calls.
 */
package app.device.home;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import app.account.AccountManager;
import app.call.service.player.channel.ChannelPlayer;
import app.fileutil.CryptoUtils;
import app.config.ServerConfigProvider;
import app.base.MmkvStore;
import app.base.ObjectPrefs;
import app.context.AppContext;

import app.iot.ext.ChannelStatusKt;
import app.iot.ext.DeviceStatusKt;

import com.google.gson.Gson;
import com.lc.lib.R;
import com.lc.lib.base.DeviceLoginParams;
import com.lc.lib.base.ExtP2PInfo;
import com.lc.lib.cache.HomeDeviceCacheManager;
import com.lc.lib.entity.HomeApInfo;
import com.lc.lib.entity.HomeChannelInfo;
import com.lc.lib.entity.HomeDeviceInfo;
import com.lc.lib.entity.HomeExtP2pInfo;
import com.lc.lib.entity.ShowedHomeDeviceInfo;
import com.lc.lib.views.DeviceUpdateAlertDialog;
import com.lc.lib.views.NotifyUpdateDialog;
import com.lc.lib.views.SetPasswordInputDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeDeviceUtils {

    /**
     * Builds login parameters for every non-IoT device that has a p2p config and hands them to the
     * channel player as one JSON array string; a null or empty list sends an empty JSON array.
     */
    public static void saveDeviceLoginParams(List<HomeDeviceInfo> list) {
        List<DeviceLoginParams> params = buildLoginParamsList(list);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        AccountManager.getChannelPlayer().setDeviceLoginParams(json);
    }

    /**
     * The dialog is made non-cancelable, so back press or an outside tap cannot dismiss it. The
     * class name serves as the fragment tag. callback may be null, as checkAndShowDialog passes.
     */
    public static void showSetPasswordDialog(FragmentActivity activity, HomeDeviceInfo deviceInfo, HomeChannelInfo info, SetPasswordInputDialog.SuccessCallback callback) {
        SetPasswordInputDialog inputDialog = new SetPasswordInputDialog(callback, deviceInfo, info);
        inputDialog.setCancelable(false);
        inputDialog.show(activity.getSupportFragmentManager(), SetPasswordInputDialog.class.getName());

    }

    /**
     * Devices with zero channels and land-play devices add nothing; every other device adds its
     * whole channel list, in device order. A null devices list throws.
     */
    public static List<HomeChannelInfo> collectChannels(List<HomeDeviceInfo> devices) {
        List<HomeChannelInfo> channels = new ArrayList<>();
        for (HomeDeviceInfo info : devices) {
            if (info.getChannelNum() == 0 || DeviceStatusKt.isLandPlayDevice(info)) {
                continue;
            }
            channels.addAll(info.getChannelList());
        }
        return channels;
    }

    /**
     * Ids are joined with "$", e.g. ("d1", "0", "p") gives "d1$0$p"; the get*IdPart methods split
     * them back.
     */
    public static String joinThreeIds(String id1, String id2, String id3) {
        return id1 + "$" + id2 + "$" + id3;
    }

    public static String joinTwoIds(String id1, String id2) {
        return id1 + "$" + id2;
    }

    /**
     * Snapshot of the device's product id, device id, the given timestamp, and its AP and channel
     * id lists, with the last flag set to true.
     */
    public static ShowedHomeDeviceInfo toShowedDeviceInfo(long ts, HomeDeviceInfo deviceInfo) {
        return new ShowedHomeDeviceInfo(
                deviceInfo.getProductId(),
                deviceInfo.getDeviceId(),
                ts,
                getApIds(deviceInfo),
                getChannelIds(deviceInfo),
                true
        );
    }

    /**
     * Null entries are skipped, so the result can be shorter than the input, and every entry
     * carries the same ts.
     */
    public static List<ShowedHomeDeviceInfo> toShowedDeviceInfos(long ts, List<HomeDeviceInfo> deviceInfos) {
        List<ShowedHomeDeviceInfo> showedList = new CopyOnWriteArrayList<>();
        for (HomeDeviceInfo info : deviceInfos) {
            if (info == null) {
                continue;
            }
            ShowedHomeDeviceInfo showedInfo = toShowedDeviceInfo(ts, info);
            showedList.add(showedInfo);
        }
        return showedList;
    }

    /**
     * A null AP list gives an empty list, and null AP entries are skipped.
     */
    public static List<String> getApIds(HomeDeviceInfo deviceInfo) {
        List<HomeApInfo> list = deviceInfo.getApList();

        List<String> apIds = new ArrayList<>();
        if (list != null) {
            for (HomeApInfo info : list) {
                if (info != null) {
                    apIds.add(info.getApId());
                }
            }
        }
        return apIds;
    }

    /**
     * Same rules as getApIds, applied to the channel list.
     */
    public static List<String> getChannelIds(HomeDeviceInfo deviceInfo) {
        List<HomeChannelInfo> channelList = deviceInfo.getChannelList();

        List<String> channelIds = new ArrayList<>();
        if (channelList != null) {
            for (HomeChannelInfo info : channelList) {
                if (info != null) {
                    channelIds.add(info.getChannelId());
                }
            }
        }
        return channelIds;
    }

    /**
     * 图片的展示配置
     */
    public static DisplayImageOptions.Builder buildImageOptions() {
        // Returns the builder instead of built options, so callers can add settings before
        // build(). Failed loads and empty URIs both show the default home background, and images
        // are cached in memory and on disk.
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.common_bg_default_home)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.drawable.common_bg_default_home);
    }

    public static boolean isNoneId(long channelId) {
        // Only -1 counts as the none id; any other value, including 0, returns false.
        return channelId == (long) -1;
    }

    public static DeviceLoginParams buildLoginParams(HomeDeviceInfo deviceInfo) {
        // A device without a p2p config yields null, which buildLoginParamsList drops.
        if (deviceInfo == null || deviceInfo.getP2pConfig() == null) {
            return null;
        }
        // When this stored flag is true, the port from the p2p config is replaced below; the p2p
        // type stays as configured.
        boolean isForceRTSP = MmkvStore.getInstance(AppContext.getAppContext()).getBoolean("isForceRTSP", false);
        String password = deviceInfo.getP2pConfig().getPassword();
        String userName = deviceInfo.getP2pConfig().getAccount();
        // Account and password arrive encrypted and are both decrypted with the server secret key,
        // using the device id as the extra argument.
        password = CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), password, deviceInfo.getDeviceId());
        userName = CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), userName, deviceInfo.getDeviceId());

        int p2pType = deviceInfo.getP2pConfig().getType();
        int p2pPort = deviceInfo.getP2pConfig().getPort();

        if (isForceRTSP) {
            p2pPort = 37777;
        }

        DeviceLoginParams loginParams = new DeviceLoginParams(deviceInfo.getProductId(), deviceInfo.getDeviceId(), p2pType, p2pPort, userName, password);
        List<HomeExtP2pInfo> list = deviceInfo.getP2pConfig().getExtP2pInfos();
        // The extension list is attached only when it is non-empty; null entries are skipped, and
        // each copy keeps only its type and port.
        if (list != null && list.size() > 0) {
            List<ExtP2PInfo> extP2pInfos = new ArrayList<>();
            for (HomeExtP2pInfo info : list) {
                if (info == null) {
                    continue;
                }
                ExtP2PInfo extP2PInfo = new ExtP2PInfo();
                extP2PInfo.setType(info.getType());
                extP2PInfo.setDstPort(info.getPort());
                extP2pInfos.add(extP2PInfo);
            }
            loginParams.setExtP2PInfo(extP2pInfos);
        }
        return loginParams;
    }

    public static List<DeviceLoginParams> buildLoginParamsList(List<HomeDeviceInfo> list) {
        ArrayList<DeviceLoginParams> loginParams = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (HomeDeviceInfo deviceInfo : list) {
                // IoT devices are skipped entirely, and devices whose params come back null are
                // left out too.
                if (DeviceStatusKt.isIot(deviceInfo)) {
                    continue;
                }
                DeviceLoginParams params = buildLoginParams(deviceInfo);
                if (params != null) {
                    loginParams.add(params);
                }
            }
        }


        return loginParams;
    }

    public static String getThirdIdPart(String id) {
        // "$" is a regex anchor, so it is escaped. Java's split drops trailing empty parts, so
        // "a$b$" gives two parts and the result is "". A null id throws.
        String[] list = id.split("\\$");
        if (list != null && list.length > 2) {
            return list[2];
        }
        return "";
    }

    public static String getSecondIdPart(String id) {
        // "a$b" gives "b"; "a" gives "".
        String[] list = id.split("\\$");
        if (list != null && list.length > 1) {
            return list[1];
        }
        return "";
    }

    public static String getFirstIdPart(String id) {
        // An id with no "$" is returned whole; "" splits into one empty part and returns "".
        String[] list = id.split("\\$");
        if (list != null && list.length > 0) {
            return list[0];
        }
        return "";
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    // =================================== 弹窗相关 ===================================
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    public static String notifyDialogDateKey(String deviceId, String channelId) {
        // Key, per device and channel, for the time the upgrade dialog was last shown;
        // shouldShowUpgradePopup reads and writes it in the "notify_dialog" store.
        String key = "notify_dialog_date_did_" + deviceId + "_cid_" + channelId;
        return key;
    }

    /**
     * 检查升级推送弹窗并展示
     *
     * @param activity
     * @param deviceInfo
     */
    public static void checkAndShowDialog(FragmentActivity activity, HomeDeviceInfo deviceInfo, HomeChannelInfo info) {
        if (deviceInfo == null || info == null) {
            return;
        }
        // The set-password limit is kept per user and device, not per channel.
        String key = AccountManager.getAccount().getUserId() + "&" + deviceInfo.getDeviceId();
        //判断24小时是否提示过
        long t = MmkvStore.getInstance(AppContext.getAppContext()).getLong(key);
        // 24*60*60*1000 = 86,400,000 ms, so a prompt stored at 08:00 Monday is allowed again from
        // 08:00 Tuesday.
        boolean popupFlag = System.currentTimeMillis() - t >= 24 * 60 * 60 * 1000;
        // The password prompt takes precedence: it needs an online device whose action is
        // "setPassword". When it is shown, the time is saved and the method returns, so no upgrade
        // dialog or channel caching follows in this call.
        if (!DeviceStatusKt.isOffline(deviceInfo) && "setPassword".equals(deviceInfo.getAction()) && popupFlag) {//检查设备默认密码
            HomeDeviceUtils.showSetPasswordDialog(activity, deviceInfo, info, null);
            MmkvStore.getInstance(AppContext.getAppContext()).putLong(key, System.currentTimeMillis());
            return;
        }


        // 如果设备升级弹窗功能启用
        if (FeatureFlags.isEnabled()) {
            DeviceUpdateAlertDialog deviceUpdateAlertDialog = new DeviceUpdateAlertDialog();
            deviceUpdateAlertDialog.setChannelId(info.getChannelId());
            deviceUpdateAlertDialog.setDeviceInfo(deviceInfo);
            if (deviceUpdateAlertDialog.shouldShowPopup(activity)) {
                deviceUpdateAlertDialog.show(activity.getSupportFragmentManager(), DeviceUpdateAlertDialog.class.getName());
            } else { // 不需要升级操作，直接缓存通道数据
                cacheChannelRecords(deviceInfo, info.getChannelId());
            }
        }
        // 否则判断当前通道是否符合客户端升级策略，如符合则弹窗
        else {
            // The && order means getUpgradePopInfo() is read only when the device can be upgraded.
            // shouldShowUpgradePopup saves the show time whenever it returns true, so the check
            // itself counts as a show.
            if (deviceInfo.getCanBeUpgrade() &&
                    HomeDeviceUtils.shouldShowUpgradePopup(
                            activity,
                            info, // 当前通道
                            deviceInfo.getUpgradePopInfo().getUpgradePopInterval()
                    )) {
                HomeDeviceUtils.showNotifyUpdateDialog(
                        activity,
                        deviceInfo.getUpgradePopInfo().getPopTitle(),
                        deviceInfo.getUpgradePopInfo().getPopContent(),
                        info
                );
            } else {// 不需要升级操作，直接缓存通道数据
                cacheChannelRecords(deviceInfo, info.getChannelId());
            }
        }
    }

    /**
     * 直接缓存通道数据
     * -1 通道取第 0 个
     *
     * @param deviceInfo
     * @param channelId
     */
    public static void cacheChannelRecords(HomeDeviceInfo deviceInfo, String channelId) {
        // The channel list must not be null.
        List<HomeChannelInfo> allChannels = deviceInfo.getChannelList();

        HomeChannelInfo channel = null;

        // "-1" picks the first channel when there is one; any other id is matched
        // case-insensitively. With "-1" and no channels, the loop finds nothing and the method
        // returns.
        if (String.valueOf(-1).equals(channelId) && allChannels.size() > 0) {
            channel = allChannels.get(0);
        } else {
            for (HomeChannelInfo channelInfo : allChannels) {
                if (channelInfo.getChannelId().equalsIgnoreCase(channelId)) {
                    channel = channelInfo;
                    break;
                }
            }
        }
        if (channel == null) {
            return;
        }

        ChannelPlayer manager = AccountManager.getChannelPlayer();
        // A specific channel, or a device with a single channel, saves one record under the cache
        // group. "-1" on a multi-channel device saves the keys of all channels in one call; for
        // example, 3 channels give 3 keys.
        if (allChannels.size() == 1 || !String.valueOf(-1).equals(channelId)) {
            String key = manager.getChannelKey(deviceInfo.getDeviceId(), channel.getChannelId(), deviceInfo.getProductId());
            manager.saveChannelRecord(key, HomeDeviceCacheManager.Config.getCacheGroup());
        } else {
            ArrayList<String> deviceIds = new ArrayList<>();
            for (HomeChannelInfo channelInfo : allChannels) {
                String key = manager.getChannelKey(deviceInfo.getDeviceId(), channelInfo.getChannelId(), deviceInfo.getProductId());
                deviceIds.add(key);
            }
            manager.saveChannelRecords(deviceIds);
        }
    }

    /**
     * A null channel returns false. An unshared channel passes every rule, while a shared channel
     * passes only if its rules list names ruleName.
     */
    public static boolean hasRule(HomeChannelInfo channelInfo, String ruleName) {
        if (channelInfo == null) {
            return false;
        }
        if (!ChannelStatusKt.isShared(channelInfo)) {
            return true;
        }
        return channelInfo.getRules() != null && channelInfo.getRules().contains(ruleName);
    }

    /**
     * Same checks as hasRule, with the configure function's name as the rule.
     */
    public static boolean hasConfigureRule(HomeChannelInfo channelInfo) {
        if (channelInfo == null) {
            return false;
        }
        if (!ChannelStatusKt.isShared(channelInfo)) {
            return true;
        }
        return channelInfo.getRules() != null && channelInfo.getRules().contains(HomeDeviceInfo.Function.configure.name());
    }

    /**
     * 升级推送弹窗展示策略，即是否显示升级推送弹窗
     * <p>
     * 1.该规则不适用于分享设备。
     * 2.该规则仅适用于在线设备。
     * 3.如果客户端收到的数据缺少了升级提示的间隔时间配置信息，则默认不展示弹窗。
     * 4.如果客户端记录的该设备上次弹框时间距离当前时间小于服务端配置的间隔时间，则不展示。
     *
     * @param channelInfo
     * @return
     */
    public static boolean shouldShowUpgradePopup(FragmentActivity activity, HomeChannelInfo channelInfo, String millisecond) {
        // Shared or offline channels never get the dialog, and a null interval also returns false
        // before any storage is touched.
        boolean isShared = ChannelStatusKt.isShared(channelInfo);
        boolean isOffline = ChannelStatusKt.isOffline(channelInfo);
        if (isOffline || isShared) {
            return false;
        }
        if (millisecond == null) {
            return false;
        }
        // The interval string must parse as an integer, otherwise NumberFormatException is thrown;
        // it is added below as hours.
        int duration = Integer.parseInt(millisecond);
        Date lastDate = (Date) ObjectPrefs.init(activity, "notify_dialog").getObject(notifyDialogDateKey(channelInfo.getDeviceId(), channelInfo.getChannelId()), null);
        Date currentDate = new Date();
        // On the first check for a channel, the dialog shows at once and the current time is
        // stored.
        if (lastDate == null) {
            ObjectPrefs.init(activity, "notify_dialog").putObject(notifyDialogDateKey(channelInfo.getDeviceId(), channelInfo.getChannelId()), currentDate);
            return true;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastDate);
            // Example: interval 24, last shown 10:00 Monday. At 09:00 Tuesday the deadline is
            // still ahead, so the result is false; at 10:01 Tuesday it is true and the new time is
            // stored. Equal times return false.
            calendar.add(Calendar.HOUR, duration);
            if (calendar.getTime().getTime() < currentDate.getTime()) {
                ObjectPrefs.init(activity, "notify_dialog").putObject(notifyDialogDateKey(channelInfo.getDeviceId(), channelInfo.getChannelId()), currentDate);
                return true;
            }
        }
        return false;
    }

    /**
     * 展示升级提示弹窗
     *
     * @param title
     * @param content
     */
    public static void showNotifyUpdateDialog(FragmentActivity activity, String title, String content, HomeChannelInfo channelInfo) {
        // Device and channel ids are passed to the dialog along with the server-given title and
        // content.
        NotifyUpdateDialog dialog = new NotifyUpdateDialog();
        dialog.setDeviceId(channelInfo.getDeviceId());
        dialog.setChannelId(channelInfo.getChannelId());
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.show(activity.getSupportFragmentManager(), NotifyUpdateDialog.class.getName());
    }

}
