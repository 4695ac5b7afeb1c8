package app.account;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.common.view.common_view.helper.CommonWebUrlInfo;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import app.call.service.player.channel.ChannelPlayer;
import app.concurrent.BackgroundExecutor;
import app.cynovik.ApiClient;
import app.provider.ProviderManager;
import app.provider.PushConfigProvider;
import app.service.router.provider.HomeDeviceProvider;
import app.router.RouterService;
import app.service.router.provider.PushManager;
import common.callback.account.AccountCallback;
import core.user.account.service.AccountService;
import service.channel.ChannelService;
import service.media.MediaService;

/**
 * The app-wide account facade: reaches the account and push services that the modules register
 * with ARouter, and answers for the signed-in account.
 */
public final class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    /** Cloud timeout of the account facade's own requests, in milliseconds. */
    private static final int TIMEOUT = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in account (this facade answers for it). */
    public static AccountManager getAccount() {
        return INSTANCE;
    }

    /** The account service (the account module's provider). */
    public static AccountService getService() {
        return ARouter.getInstance().navigation(AccountService.class);
    }

    public static PushConfigProvider getPushConfigProvider() {
        return ProviderManager.getPushConfigProvider();
    }

    /** Id of the signed-in account. */
    public long getUserId() {
        return getService().getUserId();
    }

    /** The cached home-list entry of a device, as JSON. */
    public String getDeviceJson(String productId, String deviceId) {
        return ARouter.getInstance().navigation(HomeDeviceProvider.class).getDeviceJson(productId, deviceId);
    }

    /**
     * Fetches the app's web page links (agreements, policies) from the cloud. The callback runs on
     * the main thread with a {@code List<CommonWebUrlInfo>}, or with the failure.
     */
    public void getCommonWebUrls(final AccountCallback callback) {
        BackgroundExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    GetCommonWebUrls.Response response = (GetCommonWebUrls.Response)
                            ApiClient.getInstance().request(new GetCommonWebUrls(), TIMEOUT);
                    final List<CommonWebUrlInfo> urls = response.data != null
                            ? response.data : new ArrayList<CommonWebUrlInfo>();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(urls);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    // ---- the signed-in account (login area): answered by the account service

    public String getPlainUserName() {
        return getService().getPlainUserName();
    }

    /** The cloud client's account name: "token/<name>" after a sign-in, else the app's default. */
    public String getUsername() {
        String name = getService().getSavedUserName();
        return name == null ? "" : name;
    }

    /** The password (the token after a sign-in) that goes with {@link #getUsername()}. */
    public String getPassword() {
        String password = getService().getSavedPassword();
        return password == null ? "" : password;
    }

    /** Whether the cloud client signs in with a token (after a sign-in). */
    public boolean isTokenLogin() {
        return getUsername().startsWith("token/");
    }

    /** The account name in a form of {@link AccountService#getUsername(int)}. */
    public String getAccountName(int type) {
        return getService().getUsername(type);
    }

    /** The signed-in account's id as text; empty when nobody is signed in. */
    public String getAccountId() {
        long id = getUserId();
        return id > 0 ? String.valueOf(id) : "";
    }

    public String getSessionToken() {
        return getService().getAccessToken();
    }

    public Object getUserInfo() {
        return getService().getUserInfo();
    }

    public String getEmail() {
        return getService().getEmail();
    }

    public String getPhone() {
        return getService().getPhone();
    }

    public String getNickName() {
        return getService().getNickName();
    }

    public String getUserIcon() {
        return getService().getAvatarUrl();
    }

    public int getRole() {
        return getService().getUserInfo().getRole();
    }

    public String getCountryCode() {
        return getService().getCountryCode();
    }

    /** The account's language (the app's locale). */
    public String getLanguage() {
        java.util.Locale locale = java.util.Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public java.util.List<com.tellaza.login.component.data.ServerInfo> getServerInfoList() {
        return getService().getServerInfoList();
    }

    public void saveServerConfig(Object serverInfoList) {
        getService().saveServerConfig(serverInfoList);
    }

    public void getCountryList(boolean enableMultiLanguage, AccountCallback callback) {
        getService().getCountryList(enableMultiLanguage, callback);
    }

    /** Moves the signed-in account to the country (its ISO code). */
    public void registerCountry(String countryCode, AccountCallback callback) {
        getService().modifyCountry(countryCode, callback);
    }

    public void getImageValidCode(int width, int height, AccountCallback callback) {
        getService().getImageValidCode(width, height, callback);
    }

    public void verifyImageValidCode(String codeId, String code, String usage, AccountCallback callback) {
        getService().checkImageValidCode(codeId, code, usage, callback);
    }

    public void verifyGeetest(String lotNumber, String captchaOutput, String passToken, String genTime,
            String captchaId, String captchaMetaData, String account, String usage, AccountCallback callback) {
        getService().checkGeeTest4(lotNumber, captchaOutput, passToken, genTime, captchaId, captchaMetaData,
                account, usage, callback);
    }

    /** The account's cloud calls (this facade). */
    public static AccountManager getHttpService() {
        return INSTANCE;
    }

    /** The account's local store (this facade). */
    public static AccountManager getLocalService() {
        return INSTANCE;
    }

    /** Signs the account in and out (this facade). */
    public static AccountManager userManager() {
        return INSTANCE;
    }

    /** The device connection client that the account's servers are reported to. */
    public static p2p.client.P2pClient getClient() {
        return p2p.client.P2pClient.getInstance();
    }

    /** The signed-in account's id, or null when nobody is signed in. */
    public Long currentUserId() {
        long id = getUserId();
        return id > 0 ? id : null;
    }

    /** Keeps the cloud client's credentials of an account on this device. */
    public void saveAccount(Long accountId, String userName, String password) {
        com.tellaza.pad.db.utils.MMKVHelper.Companion.getInstance()
                .putString(accountId + "$account", userName + "\n" + password);
    }

    /** Turns the e-mail newsletter of an account on ("enable") or off ("cancel"). */
    public void subscribeNewsletter(String account, String type, String alertId, String state,
            AccountCallback callback) {
        getService().setAlertContent(account, type, alertId, state, callback);
    }

    /** Signs out and opens the login screen. */
    public void logout(android.content.Context context) {
        getService().logout();
        Object navigator = ARouter.getInstance().build("/login/activity/LoginActivity").navigation();
        if (navigator instanceof app.base.account.route.LoginNavigator) {
            ((app.base.account.route.LoginNavigator) navigator).navigateTo(context);
        }
    }

    // ---- the mine pages: the account's parts (all answered by this facade) and common services

    /** The signed-in account's user data (this facade). */
    public static AccountManager getUserAccount() {
        return INSTANCE;
    }

    /** The saved sign-in name and password (this facade). */
    public static AccountManager getLoginStore() {
        return INSTANCE;
    }

    /** The account's cached data (this facade). */
    public static AccountManager getCache() {
        return INSTANCE;
    }

    /** The signed-in account (this facade). */
    public static AccountManager getCurrent() {
        return INSTANCE;
    }

    public static CommonService getCommonService() {
        return CommonService.INSTANCE;
    }

    public static CommonService getAppService() {
        return CommonService.INSTANCE;
    }

    public static CommonService getUrlConfig() {
        return CommonService.INSTANCE;
    }

    /** Signs the account out on this device: the session, its saved token and its cached user. */
    public void clear() {
        getService().logout();
    }

    /** Forgets the saved sign-in password. */
    public void reset() {
        getService().clearSavedPassword();
    }

    /** Signs the session out at the cloud (the mine module's provider). */
    public void logout(String loginCode, AccountCallback callback) {
        ARouter.getInstance().navigation(common.account.api.provider.ProviderApi.class).logout(loginCode, callback);
    }

    /** Whether the account of the info (a UniAccountUniversalInfo) exists; the callback gets a Boolean. */
    public void checkAccountExist(Object info, AccountCallback callback) {
        getService().checkUserExist(info, callback);
    }

    /**
     * Sends a verification code to the account for the usage (its name); the callback hears whether
     * it was sent. The cloud's slider or image check is shown over the page when it asks for one.
     */
    public void sendVerifyCode(androidx.fragment.app.Fragment fragment, String accountType, String usage,
            String account, String areaCode, core.ui.verify.callback.VerifyCodeCallback callback) {
        com.dh.user.data.UniAccountUniversalInfo info = new com.dh.user.data.UniAccountUniversalInfo();
        info.setAccountType(com.dh.user.data.UniAccountUniversalInfo.AccountType.valueOf(accountType));
        info.setUsage(com.dh.user.data.UniAccountUniversalInfo.Usage.valueOf(usage));
        info.setAccount(account);
        info.setAreaCode(areaCode);
        new base.login.account.presenter.AccountPresenter(fragment).sendVerifyCode(info, callback);
    }

    public void showServicePolicy(android.content.Context context, String title) {
        getService().openServicePolicy(context, title);
    }

    public void showPrivacyPolicy(android.content.Context context, String title) {
        getService().openPrivacyPolicy(context, title);
    }

    /** Cloud request: the list of web page links, each {type, weburl, updateTime}. */
    public static class GetCommonWebUrls extends TelberenRequest {

        public static class Response extends TelberenResponse {
            public List<CommonWebUrlInfo> data;
        }
    }

    /** The user service: the account service, which answers for the signed-in user. */
    public static AccountService getUserService() {
        return getService();
    }

    /** The media player service (the play module's provider). */
    public static ChannelPlayer getChannelPlayer() {
        return ARouter.getInstance().navigation(ChannelPlayer.class);
    }

    /** Opens a snapshot of the play screen (the mine module's picture viewer). */
    public static MediaService getMediaService() {
        return ARouter.getInstance().navigation(MediaService.class);
    }

    /** Opens a recording of the play screen (the play module's local playback). */
    public static ChannelService getChannelService() {
        return ARouter.getInstance().navigation(ChannelService.class);
    }

    /** The push settings of this client (do-not-disturb). */
    public static PushManager getPushManager() {
        return ARouter.getInstance().navigation(PushManager.class);
    }

    /** The live preview of several channels (the play module's provider). */
    public static RouterService getPreviewService() {
        return ARouter.getInstance().navigation(RouterService.class);
    }

    /** The home list module's provider. */
    public static HomeDeviceProvider getHomeProvider() {
        return ARouter.getInstance().navigation(HomeDeviceProvider.class);
    }

    /** The cached devices of a home list, as JSON. */
    public String getDeviceListJson(long listId) {
        return getHomeProvider().getDeviceListJson(listId);
    }

    /** The ids of the cached devices of a home list. */
    public List<String> getDeviceIds(long listId) {
        List<String> ids = new ArrayList<>();
        JSONArray devices = JSON.parseArray(getDeviceListJson(listId));
        for (int i = 0; devices != null && i < devices.size(); i++) {
            ids.add(devices.getJSONObject(i).getString("deviceId"));
        }
        return ids;
    }

    /** The ids of all cached devices of this account. */
    public List<String> getLocalDeviceIds() {
        return getDeviceIds(getHomeProvider().getDefaultId());
    }

    /** The group (home list) the user has selected. */
    public long getGroupId() {
        return getGroupService().getCurrentGroupId();
    }

    /** The server's time now, in ms (this client's clock). */
    public long getServerTime() {
        return System.currentTimeMillis();
    }

    /** The keys of the channels of a group's devices. */
    public List<String> getGroupChannelIds(long groupId) {
        HomeDeviceProvider provider = getHomeProvider();
        return provider == null ? new ArrayList<String>() : provider.getChannelKeys(groupId);
    }

    /** The groups of the home list. */
    public static GroupService getGroupService() {
        return GroupService.INSTANCE;
    }

    /** The home list's groups: the one selected. */
    public static final class GroupService {
        static final GroupService INSTANCE = new GroupService();

        public long getCurrentGroupId() {
            return com.lc.lib.cache.HomeDeviceCacheManager.Config.INSTANCE.getCacheGroup();
        }
    }

    // ---------------------------------------------------------------- messages and push

    /** Binds the facade to the application (the push module's start). */
    public void init(android.app.Application application) {
        app.context.AppContext.init(application);
    }

    /** Whether an account is signed in (the account service says so). */
    public boolean isLoggedIn() {
        AccountService service = getService();
        return service != null && service.isLogin();
    }

    /** The sign-in state (this facade). */
    /** The account's view of message pictures (see alarmIconRes). */
    public static AccountManager get() {
        return getInstance();
    }

    /** The picture of an alarm of this type when it has none of its own. */
    public int alarmIconRes(String alarmType, String remark) {
        return app.message.cache3.AlarmMessageFormatter.getCoverResource(alarmType, remark);
    }

    /** Points the app's context at this one's application (e.g. after the screen changed). */
    public void updateContext(android.content.Context context) {
        if (context != null && context.getApplicationContext() instanceof android.app.Application) {
            app.context.AppContext.init((android.app.Application) context.getApplicationContext());
        }
    }

    public static AccountManager getDefault() {
        return INSTANCE;
    }

    /** The session of the signed-in account (this facade). */
    public static AccountManager getSession() {
        return INSTANCE;
    }

    /** The account's settings as the message module reads them. */
    public static Settings getSettings() {
        return Settings.INSTANCE;
    }

    /** The push ids of this client as the cloud knows them. */
    public static PushIdManager getManager() {
        return PushIdManager.INSTANCE;
    }

    /** The message module's store of latest messages (route /message/provider/MessageProvider). */
    public static Object getMessageProvider() {
        return ARouter.getInstance().build("/message/provider/MessageProvider").navigation();
    }

    /** The call player (the call module's provider); null when none is registered. */
    public static app.call.service.player.CallPlayer getCallPlayer() {
        return ARouter.getInstance().navigation(app.call.service.player.CallPlayer.class);
    }

    /** Loads devices from the cloud into the caches. */
    public static DeviceService getDeviceService() {
        return DeviceService.INSTANCE;
    }

    /** The cached devices (this facade). */
    public static AccountManager getDeviceManager() {
        return INSTANCE;
    }

    /** The channel keys of the player. */
    public static ChannelManager getChannelManager() {
        return ChannelManager.INSTANCE;
    }

    /** Loads a device afresh from the cloud; the home list shows it, the callback gets it. */
    public void queryDevice(String productId, String deviceId, com.lc.lib.dispatch.callback.Callback<Object> callback) {
        getHomeProvider().getHomeDeviceByIdAsync(productId, deviceId, callback);
    }

    /** A channel's messages were read: the home list shows the device afresh. */
    public void markDeviceUnread(String productId, String deviceId, String childId) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("product_id", productId);
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", childId);
        org.greenrobot.eventbus.EventBus.getDefault().post(
                new app.event.ActionEvent(app.event.ActionEvent.refreshSingleDeviceByIdCacheAction, bundle));
    }

    /** Keeps the alarm message read last (JSON) for the signed-in account. */
    public void saveLatestAlarmMessage(String json) {
        com.tellaza.pad.db.utils.MMKVHelper.Companion.getInstance().putString(getUserId() + "$latestAlarmMessage", json);
    }

    /** Settings: language, account name, ring on alarms. */
    public static final class Settings {
        static final Settings INSTANCE = new Settings();

        public String getLanguage() {
            return AccountManager.INSTANCE.getLanguage();
        }

        /** Signs the account out on this device (see AccountManager.clear). */
        public void clear() {
            AccountManager.INSTANCE.clear();
        }

        public String getAccount() {
            return AccountManager.INSTANCE.getPlainUserName();
        }

        /** Whether alarms ring (set by the user; off unless set). */
        public boolean isRingEnabled() {
            return com.tellaza.pad.db.utils.MMKVHelper.Companion.getInstance().getBoolean(
                    AccountManager.INSTANCE.getUserId() + "$ringEnabled", false);
        }
    }

    /** Registers this client's push ids with the cloud. */
    public static final class PushIdManager {
        static final PushIdManager INSTANCE = new PushIdManager();

        /** Sends the push config with the MQTT push id (none: the cloud keeps its own). */
        public void updatePushId(final String mqttPushId) {
            BackgroundExecutor.submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        app.push.PushConfigServiceImpl.getInstance().setPushConfig(
                                app.config.ServerConfigProvider.getInstance().getClientId(),
                                ProviderManager.getPushConfigProvider().getPushId(),
                                AccountManager.INSTANCE.getLanguage(), mqttPushId, "HH:mm", "default",
                                java.util.TimeZone.getDefault().getRawOffset() / 1000, TIMEOUT);
                    } catch (Exception e) {
                        app.fileutil.Logger.error("AccountManager", "updatePushId: " + e);
                    }
                }
            });
        }
    }

    /** Loads a device from the cloud into the caches. */
    public static final class DeviceService {
        static final DeviceService INSTANCE = new DeviceService();

        public void fetchDevice(String productId, String deviceId, com.lc.lib.dispatch.callback.Callback<Object> callback) {
            AccountManager.INSTANCE.queryDevice(productId, deviceId, callback);
        }
    }

    /** Channel keys as the player builds them, and their removal from the player. */
    public static final class ChannelManager {
        static final ChannelManager INSTANCE = new ChannelManager();

        public String buildChannelKey(String deviceId, String channelId, String productId) {
            return getChannelPlayer().getChannelKey(deviceId, channelId, productId);
        }

        public void removeChannel(String channelKey) {
            ChannelPlayer player = getChannelPlayer();
            if (player != null) {
                player.removeChannel(channelKey);
            }
        }
    }
}
