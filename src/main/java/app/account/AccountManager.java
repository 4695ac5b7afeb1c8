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
import app.service.router.provider.PreviewService;
import app.service.router.provider.PushManager;
import common.callback.account.AccountCallback;
import core.user.account.service.AccountService;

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

    /** The push settings of this client (do-not-disturb). */
    public static PushManager getPushManager() {
        return ARouter.getInstance().navigation(PushManager.class);
    }

    /** The live preview (the play module's provider). */
    public static PreviewService getPreviewService() {
        return ARouter.getInstance().navigation(PreviewService.class);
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
}
