/*
 * Chooses at most one interceptor for a push message by checking whether its skip URL contains one
 * of the table's keys. The chosen interceptor is built reflectively with the message, and its
 * result is returned. A lazily created singleton owns the table, which is filled in the
 * constructor.
 */
package push.interceptor;

import android.text.TextUtils;

import com.tellaza.push.bean.IPushMessage;
import com.tellaza.push.interceptor.SosAlarmClickInterceptor;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PushInterceptorDispatcher {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile PushInterceptorDispatcher instance;
    /**
     * Each key is a substring searched for in the skip URL. Each class needs a public constructor
     * taking IPushMessage, because getConstructor finds only public ones.
     */
    public Map<String, Class<? extends NotifyInterceptor>> interceptors = new HashMap<>();

    public PushInterceptorDispatcher() {
        interceptors.put("m7hjks0l6u8sgwj0", RobotAlarmInterceptor.class);
        interceptors.put("304500", SosAlarmClickInterceptor.class);
    }

    public static PushInterceptorDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushInterceptorDispatcher.class) {
                if (instance == null) {
                    instance = new PushInterceptorDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * A null message or an empty skip gives false. HashMap iteration order is unspecified, so when
     * a URL contains both keys, which interceptor runs is not fixed. The loop stops at the first
     * match: a reflection failure is printed and false is returned, and no other key is tried.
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
                        Constructor constructor = interceptorClazz.getConstructor(IPushMessage.class);
                        if (constructor != null) {
                            NotifyInterceptor interceptor = (NotifyInterceptor) constructor.newInstance(message);
                            if (interceptor != null) {
                                return interceptor.interceptNotifyMessage();
                            }
                        }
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
