/*
 * Routes Android Message objects to MessageListener instances keyed by Message.what, and queues
 * Runnables on one Handler owned by the manager. That Handler's handleMessage calls
 * dispatchMessage, which looks the listener up in the listeners map. postRunnable queues work on
 * the same Handler and records each runnable's hash code in pendingCodes. getInstance lazily
 * builds the shared manager, so its Handler belongs to the thread that first calls it, and that
 * thread must have a Looper.
 */
package message.dispatch;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 信息发布的统一管理器.
 */
public class HandlerManager {
    public final static String TAG = "LC_business_mobilecommon_"
            + HandlerManager.class.getSimpleName();
    public static HandlerManager instance = null;

    /**
     * 获取HandlerManager唯一实例.
     *
     * @return instance
     */
    public static HandlerManager getInstance() {
        if (instance == null) {
            instance = new HandlerManager();
        }
        return instance;
    }

    // 根据id查找相应的Listener
    public HashMap<Integer, MessageListener> listeners = new HashMap<Integer, MessageListener>();
    /**
     * Holds hashCode values, not runnables, so two runnables with equal hash codes share one
     * entry.
     */
    public HashSet<Integer> pendingCodes = new HashSet<Integer>();
    public int code = 111;

    public Handler handler;
    public int threadId;

    public HandlerManager() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dispatchMessage(msg);

            }
        };
        threadId = Process.myTid();
    }

    public void post2(Runnable mainRunnable, int delay) {
        postRunnable(mainRunnable, delay, false);
    }

    public void postRunnable(Runnable mainRunnable, int delay, boolean isRe) {
        // A negative delay runs the runnable at once on the calling thread, bypassing the Handler
        // and pendingCodes; for example, a delay of -1 queues nothing.
        if (delay < 0) {
            mainRunnable.run();
            return;
        }
        // With isRe, any queued copy of the same runnable is dropped first, so a repost restarts
        // its delay instead of running it twice.
        if (isRe) {
            pendingCodes.remove(mainRunnable.hashCode());
            this.getHandler().removeCallbacks(mainRunnable);
        }
        if (delay > 0)
            this.getHandler().postDelayed(mainRunnable, delay);
        else
            this.getHandler().post(mainRunnable);
        int code = mainRunnable.hashCode();
        pendingCodes.add(code);
    }

    /**
     * 获取Handler，用于将runnable放到其线程中执行
     *
     * @return handler
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 根据id获取相应的监听器.
     *
     * @param id id
     * @return listener
     */
    public MessageListener getListener(int id) {
        return listeners.get(id);
    }

    /**
     * 把获取到的信息分发到对应的监听器.
     * <p/>
     * 配合Handler机制消息发布分发
     */
    public void dispatchMessage(Message message) {
        MessageListener listener = getListener(message.what);
        if (listener == null) return;
        listener.onMessage(message);
        if (message.getCallback() != null) {
            int code = message.getCallback().hashCode();
            pendingCodes.remove(code);
        }
    }

}
