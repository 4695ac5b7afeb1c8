/*
 * Tracks wrapped handlers so that a group can be cancelled at once. cancelAll releases each
 * wrapped BaseHandler and empties the list. A HandlerWrapper forwards each message to its delegate
 * and then removes itself from the owning list.
 */
package app.base;

import android.os.Handler;
import android.os.Message;

import app.handler2.BaseHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 如果你要对一个Handler取消，可以通过handlerList来进行取消，
 * 被取消的Handler还是调用以前Handler的接口来处理，这样就可以保证
 * 你之前既有的逻辑就不改变
 *
 * 取消Handler只需要handlerList.cancelAll()
 *
 */
public class HandlerList {
    public List<HandlerWrapper> handlers = new ArrayList<HandlerWrapper>();

    public void cancelAll() {
        for (HandlerWrapper handler: handlers) {
            // Only BaseHandler delegates can be released; handlers of other types are just
            // forgotten when the list is cleared.
            if (handler.getDelegate() instanceof BaseHandler) {
                ((BaseHandler) handler.getDelegate()).release();
            }
        }
        handlers.clear();
    }

    public static class HandlerWrapper extends Handler {
        public Handler delegate;
        public WeakReference<List<HandlerWrapper>> owner;

        public Handler getDelegate() {
            return delegate;
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.delegate != null) {
                delegate.handleMessage(msg);
            }
            // The owner list is held weakly, so once it is gone, removal is skipped. Removal comes
            // after delivery, so a wrapper leaves the list after its first delivered message.
            List<HandlerWrapper> owner = this.owner.get();
            if (owner != null) {
                owner.remove(this);
            }
        }
    }
}
