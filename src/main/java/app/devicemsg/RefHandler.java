/*
 * Handler base that passes a message on only while its weakly held Liveness target exists and
 * reports itself alive.
 */
package app.devicemsg;

import android.os.Message;

import app.handler2.ReportingHandler;

import java.lang.ref.WeakReference;

/**
 * 仅在所引用的对象仍存活时才分发消息
 */
public abstract class RefHandler<T extends Liveness> extends ReportingHandler {
    public WeakReference<T> ref;

    public abstract void prepare();

    public abstract void release2();

    public abstract void dispatch(Message message);

    @Override
    public void handleMessageBody(Message message) {
        // Otherwise the message is dropped; prepare always runs right before dispatch.
        if (this.ref != null && this.ref.get() != null && this.ref.get().isAlive()) {
            this.prepare();
            this.dispatch(message);
        }
    }
}
