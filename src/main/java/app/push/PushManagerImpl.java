/*
 * Reads and writes this client's do-not-disturb push settings in the cloud on a background
 * scheduler and answers through the caller's Handler. The on/off switch is also kept on the
 * device, under a key for each signed-in user. Both cloud calls identify the client by the server
 * config's client id and by the push id that PushConfigProvider creates and stores on first use.
 */
package app.push;

import android.content.Context;
import android.os.Handler;

import app.account.AccountManager;
import app.base.DefaultRequestScheduler;
import app.base.HandlerObserver;
import app.base.MmkvStore;
import app.config.ServerConfigProvider;
import app.context.AppContext;
import app.mqtt.security.DeviceId;
import app.provider.ProviderManager;
import app.service.router.provider.PushManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lc.stl.exception.BusinessException;
import com.selvolia.module.message.UniPushConfigInfo;

import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The push settings of this client (do-not-disturb), read from and written to the cloud through
 * PushConfigService; the switch as last known is kept per account.
 */
@Route(path = "/push/provider/PushManager")
public class PushManagerImpl implements PushManager {

    /**
     * One timeout value shared by both cloud calls.
     */
    private static final int TIMEOUT = 15000;

    private final DefaultRequestScheduler scheduler = new DefaultRequestScheduler();

    @Override
    public void init(Context context) {
    }

    @Override
    public void requestPushConfig(final Handler handler) {
        scheduler.subscribeOn(new HandlerObserver(handler) {
            @Override
            public void request() throws BusinessException {
                // Runs on the scheduler. The result reaches the handler as message what 1 with the
                // config info as obj. A BusinessException thrown here is left to HandlerObserver.
                UniPushConfigInfo info = PushConfigServiceImpl.getInstance().getPushConfig(appKey(), pushId(), TIMEOUT);
                handler.obtainMessage(1, 0, 0, info).sendToTarget();
            }
        });
    }

    @Override
    public void updatePushConfig(final int status, final String period, final Handler handler) {
        scheduler.subscribeOn(new HandlerObserver(handler) {
            @Override
            public void request() throws BusinessException {
                // The call sends the locale, the device id, the HH:mm time format and the single
                // period as a one-item list. It also sends the raw time-zone offset in seconds,
                // e.g. UTC+8 gives 28800000 / 1000 = 28800, with daylight saving left out.
                boolean done = PushConfigServiceImpl.getInstance().updatePushConfig(appKey(), pushId(),
                        Locale.getDefault().toString(), DeviceId.getDeviceId(), "HH:mm", "default", status,
                        TimeZone.getDefault().getRawOffset() / 1000, Collections.singletonList(period), TIMEOUT);
                handler.obtainMessage(1, 0, 0, done).sendToTarget();
            }
        });
    }

    /** Keeps the switch of the settings (status 1: pushes on, i.e. do-not-disturb off). */
    @Override
    public void savePushConfig(UniPushConfigInfo info) {
        // Status 1 stores true; any other status, e.g. 0, stores false.
        setDisturbOff(info.getStatus() == 1);
    }

    @Override
    public boolean isDisturbOff() {
        // The default is true, so a user with nothing saved counts as receiving pushes.
        return store().getBoolean(key(), true);
    }

    @Override
    public void setDisturbOff(boolean disturbOff) {
        store().putBoolean(key(), disturbOff);
    }

    private static String appKey() {
        return ServerConfigProvider.getInstance().getClientId();
    }

    private static String pushId() {
        return ProviderManager.getPushConfigProvider().getPushId();
    }

    private static MmkvStore store() {
        return MmkvStore.getInstance(AppContext.getAppContext());
    }

    private static String key() {
        // The key includes the current user id, so each account on the device keeps its own
        // switch, e.g. disturb_off_42.
        return "disturb_off_" + AccountManager.getInstance().getUserId();
    }
}
