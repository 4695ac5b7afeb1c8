/*
 * Handler base that delivers a message only while its weakly held Activatable target still exists
 * and reports itself active. handleMessageBody returns quietly when listenerRef is unset, the
 * target has been collected, or isActive is false. Otherwise it calls onActive and then
 * onValidMessage, in that order.
 */
package push.weakhandler;

import android.os.Message;

import app.handler2.ReportingHandler;

import java.lang.ref.WeakReference;

/**
 * handler 使用弱引用，记得在onDestroy中执行listenerRef.clear();释放弱引用.
 *
 * @param <T> 被弱引用的对象类型
 */
public abstract class WeakRefHandler<T extends Activatable> extends ReportingHandler {
    /**
     * The subclass or caller must set this; while it is null, every message is ignored.
     */
    public WeakReference<T> listenerRef;

    @Override
    public void handleMessageBody(Message msg) {
        if (listenerRef == null) {
            return;
        }
        if (listenerRef.get() == null) {
            return;
        }
        boolean isActive = listenerRef.get().isActive();
        if (!isActive) {
            return;
        }
        onActive();
        onValidMessage(msg);
    }

    /**
     * 在handleMessage中有效
     * @param msg 消息
     */
    public abstract void onValidMessage(Message msg);

    /**
     * 在handleMessage初始调用,可以初始化部分状态.
     */
    public abstract void onActive();

    /**
     * 在listener中的onDestroy调用
     */
    public abstract void onDestroy();

}
