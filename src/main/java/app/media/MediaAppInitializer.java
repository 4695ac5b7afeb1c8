/*
 * Media module start-up task run for BasePlayModule. doInit passes the app channel to
 * MediaSdkManager and configures it, then makes sure a persistent client id exists under
 * DEVICE_TTID in MMKV. It hands that id to the SDK REST API, starts the SDK login and attaches the
 * logging listener. With a null application nothing is set up, but the task still reports success.
 */
package app.media;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.fileutil.AppUtils;
import app.fileutil.UuidGenerator;
import app.init.task.AbstractInitTask;
import app.mediasdk.MediaSdkManager;

import com.tellaza.pad.db.utils.MMKVHelper;
import com.lechange.lcsdk.LCSDK_Login;
import com.lechange.lcsdk.LCSDK_LoginListener;
import com.lechange.lcsdk.LCSDK_RestApi;

/**
 * 影音媒体模块入口
 */
@com.lc.annotation.AppInit(module = "BasePlayModule")
public final class MediaAppInitializer extends AbstractInitTask {
    /**
     * Created with the task and registered on the login singleton during doInit.
     */
    public final LCSDK_LoginListener loginListener;

    public MediaAppInitializer() {
        super();
        this.loginListener = new LoginLogger();
    }

    @Override
    public boolean doInit(Application app) {
        Log.e("MediaApplication", "doInit");
        if (app != null) {
            MediaSdkManager.Companion manager = MediaSdkManager.Companion;
            Context context = app;
            String channel = AppUtils.getChannel(context);
            manager.setChannel(channel);
            manager.configure(0, 0);
            MMKVHelper.Companion mmkvCompanion = MMKVHelper.Companion;
            String appTTID = MMKVHelper.Companion.getInstance().getString("DEVICE_TTID");
            // An empty or missing value means no id was saved yet; the new UUID is stored so later
            // launches reuse it.
            if (TextUtils.isEmpty(appTTID)) {
                UuidGenerator generator = UuidGenerator.instance;
                appTTID = generator.generateUuid();
                MMKVHelper helper = MMKVHelper.Companion.getInstance();
                helper.putString("DEVICE_TTID", appTTID);
            }
            LCSDK_RestApi.getInstance().setClientUaTTid(appTTID);
            LCSDK_Login sdkLogin = LCSDK_Login.getInstance();
            sdkLogin.initSDK();
            LCSDK_Login listenerLogin = LCSDK_Login.getInstance();
            LCSDK_LoginListener listener = this.loginListener;
            listenerLogin.setListener(listener);
        }

        return true;
    }
}
