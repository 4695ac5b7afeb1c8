package app.message.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.message.view.BaseMessageView;

import java.lang.ref.WeakReference;

/**
 * Receives the result of a message request on the main thread: onStart when the request begins,
 * then handleMessage (what 1: done, arg1 the error code, 0 for none; obj the result) and onDone.
 * Results for a view that is gone or inactive are dropped.
 */
public abstract class MessageHandler extends Handler {

    public final WeakReference<? extends BaseMessageView> viewRef;

    public MessageHandler(WeakReference<? extends BaseMessageView> viewRef) {
        super(Looper.getMainLooper());
        this.viewRef = viewRef;
    }

    public abstract void onStart();

    public abstract void onDone();

    public boolean isViewActive() {
        BaseMessageView view = viewRef == null ? null : viewRef.get();
        return view != null && view.isActive();
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (!isViewActive()) {
            return;
        }
        super.dispatchMessage(msg);
        onDone();
    }
}
