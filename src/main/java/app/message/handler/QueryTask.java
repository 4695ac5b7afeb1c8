package app.message.handler;

import android.os.Message;

import app.message.view.BaseMessageView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A query made in steps: each successful step (what 1, arg1 0, obj the step's items) updates the
 * view, then the next step runs while one is due; the query ends on the last step or a failure.
 * A released task ignores later results.
 */
public abstract class QueryTask<T> extends MessageHandler {

    private volatile boolean released;

    public <V extends BaseMessageView> QueryTask(WeakReference<V> viewRef) {
        super(viewRef);
    }

    public abstract boolean isNeedContinue();

    public abstract void continueQuery();

    public abstract void onQueryEnd(boolean success, Message msg);

    public abstract void onQueryUpdate(List<T> items);

    public void release() {
        released = true;
    }

    @Override
    public boolean isViewActive() {
        return !released && super.isViewActive();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && msg.arg1 == 0) {
            onQueryUpdate(msg.obj == null ? new java.util.ArrayList<T>() : (List<T>) msg.obj);
            if (isNeedContinue()) {
                continueQuery();
            } else {
                onQueryEnd(true, msg);
            }
        } else {
            onQueryEnd(false, msg);
        }
    }
}
