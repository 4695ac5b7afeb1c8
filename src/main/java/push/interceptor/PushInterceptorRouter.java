/*
 * Routes a push message by the same substring matching as PushInterceptorDispatcher, using its own
 * table of three keys. Shared keys map to different interceptor classes here. EventBusInterceptor
 * is built only through this router.
 */
package push.interceptor;

import android.text.TextUtils;

import com.tellaza.push.bean.IPushMessage;
import com.tellaza.push.interceptor.CallEventInterceptor;
import com.tellaza.push.interceptor.SosAlarmInterceptor;

import java.util.HashMap;
import java.util.Map;

public class PushInterceptorRouter {
    public static volatile PushInterceptorRouter instance;
    /**
     * Substring keys matched against the skip URL. Each class must have a public constructor
     * taking IPushMessage.
     */
    public Map<String, Class<? extends NotifyInterceptor>> interceptors = new HashMap<>();

    public PushInterceptorRouter() {
        interceptors.put("alarm/call", CallEventInterceptor.class);
        interceptors.put("304500", SosAlarmInterceptor.class);
        interceptors.put("m7hjks0l6u8sgwj0", EventBusInterceptor.class);
    }

    public static PushInterceptorRouter getInstance() {
        if (instance == null) {
            synchronized (PushInterceptorRouter.class) {
                if (instance == null) {
                    instance = new PushInterceptorRouter();
                }
            }
        }
        return instance;
    }

    /**
     * The first entry whose key occurs in the skip URL decides: its interceptor's result is
     * returned, or false if building it throws. Example: a skip containing "alarm/call" builds
     * CallEventInterceptor; a URL containing none of the keys gives false.
     */
    public boolean intercept(IPushMessage message) {
        if (message != null) {
            if (TextUtils.isEmpty(message.skip())) {
                return false;
            }
            for (Map.Entry<String, Class<? extends NotifyInterceptor>> entry : interceptors.entrySet()) {
                if (entry != null && message.skip().contains(entry.getKey())) {
                    Class<? extends NotifyInterceptor> interceptorClazz = entry.getValue();
                    try {
                        NotifyInterceptor interceptor =
                                interceptorClazz.getConstructor(IPushMessage.class).newInstance(message);
                        return interceptor.interceptNotifyMessage();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
            }
        }
        return false;
    }

}
