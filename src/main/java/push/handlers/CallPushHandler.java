/*
 * Starts or ends a call when a call push arrives, then closes the SOS page. execute first makes
 * sure the device is in the basic-info cache, fetching it if needed, and only then runs doCall.
 * doCall builds a call key from the push's did, cid and pid. It compares the push time with the
 * current clock: a stale push ends that call, and a fresh one starts it. The finish-page event is
 * posted once per execute, whatever the outcome.
 */
package push.handlers;

import android.app.Activity;

import app.account.AccountManager;
import app.call.service.player.CallPlayer;
import app.call.service.player.channel.ChannelPlayer;
import app.context.AppContext;
import app.action.BaseAction;
import app.callback2.ResultHandler;
import app.fileutil.Logger;
import app.event.PayloadEvent;
import app.module.push.iot.IotPushHelper;
import app.toast.ToastUtils;

import com.tellaza.push.dispatch.param.CallParam;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.http.iot.device.BasicDeviceInfo;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;

import org.greenrobot.eventbus.EventBus;

@com.lc.annotation.Protocol(module = "push", group = "alarm", path = "call")
public class CallPushHandler extends BaseAction<CallParam> {

    /**
     * A stale push ends the call on the channel player, and a fresh one starts it on the call
     * player. If the channel player or the needed player is null, the push is dropped.
     */
    public final void doCall(CallParam callParam) {
        Logger.log("doCall:"+callParam.toString());
        long currentTS = System.currentTimeMillis();
        ChannelPlayer channelPlayer = AccountManager.getChannelPlayer();
        if(channelPlayer==null){
            return;
        }
        // The key always comes from the channel player, even on the start path, so a missing
        // channel player drops the push before either branch. For example, a push stamped 40000 ms
        // before now is stale, since 40000 > 30000, so endCall runs with "ALL"; one stamped 5000
        // ms before now starts the call.
        String callKey = channelPlayer.buildCallKey(callParam.did,callParam.cid,callParam.pid);
        // calls older than 30 seconds are treated as stale
        if (currentTS - callParam.getTime() > 30 * 1000) {
            ChannelPlayer videoPlayer = AccountManager.getChannelPlayer();
            if(videoPlayer==null){
                return;
            }
            videoPlayer.endCall(callKey, callParam.getTime(),"ALL");
        } else {
            CallPlayer videoPlayer = AccountManager.getCallPlayer();
            if(videoPlayer==null){
                return;
            }
            videoPlayer.startCall(callKey);
        }
    }

    @Override
    public void execute(Activity activity, ResultHandler resultHandler, CallParam param) {
        super.execute(activity, resultHandler, param);
        // The push helper is initialised with the application context before any lookup or call
        // handling below.
        IotPushHelper.init(AppContext.getAppContext());
        try {
            // An unknown device is fetched first, so doCall only runs once the device's basic info
            // has been loaded. A fetch failure shows the server message in a toast, and no call is
            // started or ended.
            BasicDeviceInfo deviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(param.getProductId(), param.getDeviceId());
            if (deviceInfo == null) {
                AccountManager.getDeviceService().fetchDevice(param.getProductId(), param.getDeviceId(), new Callback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        doCall(param);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtils.show(msg);
                    }
                });
            } else {
                doCall(param);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // This runs as soon as fetchDevice returns, so it can happen before a doCall made later
        // from the fetch callback.
        EventBus.getDefault().post(new PayloadEvent("event_message_finish_sos_page"));
    }
}
