/*
 * Keeps push channels by name, starts them, and runs every incoming message through one shared
 * pipeline. init calls init and then setListener with channelListener on each registered channel,
 * so a channel added after init is never started. channelListener drops a message when the user is
 * logged out or no parser is set. Otherwise it parses the text, lets the interceptor router
 * consume it, and then passes it to the IoT helper, the general message handler, and either a
 * notice handler or a skip handler.
 */
package push.manager;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import app.account.AccountManager;
import app.fileutil.Logger;
import app.push.handler2.PushMessageHandler;
import app.push.iot.IotMessageUtils;
import push.channel.PushChannel;
import push.handler.NoticeHandler;
import push.handler.SkipHandler;
import push.interceptor.PushInterceptorRouter;
import push.listener.ImageLoadListener;
import push.parser.MessageParser;

import com.tellaza.push.bean.IPushMessage;

import java.util.HashMap;
import java.util.Map;

public class PushChannelManager {
    /**
     * Keyed by getName, so adding a second channel with the same name replaces the first.
     */
    public final Map<String, PushChannel> channels = new HashMap<>();

    public static volatile PushChannelManager instance;

    /**
     * Uses double-checked locking; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static PushChannelManager getInstance() {
        if (instance == null) {
            synchronized (PushChannelManager.class) {
                if (instance == null) {
                    instance = new PushChannelManager();
                }
            }
        }
        return instance;
    }

    public PushChannelManager addChannel(@NonNull PushChannel channel) {
        channels.put(channel.getName(), channel);
        return this;
    }
    /**
     * Android init push
     * @param application the application
     */
    public void init(Application application) {
            for (PushChannel channel : channels.values()) {
                channel.init(application);
                channel.setListener(channelListener);
                Logger.info("PushChannelManager","ChannelManager.init()--->" + channel.getName());
            }

    }
    public final ImageLoadListener channelListener = new ImageLoadListener() {
        @Override
        public void load(Context context, PushChannel channel, String message) {
            boolean isLogin = AccountManager.getService().isLogin();
            Logger.debug("PushChannelManager","isLogin:"+isLogin);
            Logger.debug("PushChannelManager","onMessageArrived: channel: %s \n \t\tmessage : %s" + channel.getName() + message);
            // The check runs before parsing, so messages that arrive while logged out are
            // discarded, not queued.
            if (isLogin ==false) {
                return;
            }
            if (parser != null) {
                IPushMessage pushMessage = parser.parse(message);
                if (pushMessage != null) {
                    // When an interceptor returns true, handling ends here, before any handler
                    // runs.
                    if(PushInterceptorRouter.getInstance().intercept(pushMessage)) return;
                    IotMessageUtils.handlePush(pushMessage);
                    new PushMessageHandler(pushMessage).doHandler();
                    if(pushMessage.showNotice()){
                        new NoticeHandler(pushMessage).doHandler();
                    } else {
                        // A message without a notice goes to SkipHandler only when its skip string
                        // exists and does not contain "alarm/subMsgList". A null skip, or one
                        // containing that path, ends handling.
                        if(pushMessage.skip() != null && !pushMessage.skip().contains("alarm/subMsgList")){
                            new SkipHandler(pushMessage).doHandler();
                        }
                    }
                }
            }
        }
    };
    public MessageParser parser;
    public PushChannelManager setParser(MessageParser parser){
        this.parser = parser;
        return this;
    }
}
