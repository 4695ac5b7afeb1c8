/*
 * Handler base tied to a weakly held view. A message body goes to onBeforeHandle and then onHandle
 * only while the view still exists and reports itself active. Subclasses supply cancel().
 */
package app.base;

import android.os.Message;

import app.handler2.ReportingHandler;

import java.lang.ref.WeakReference;

public abstract class PresenterHandler<T extends BaseView> extends ReportingHandler {
    public WeakReference<T> viewRef;

    public PresenterHandler(WeakReference<T> viewRef) {
        this.viewRef = viewRef;
    }

    @Override
    public void handleMessageBody(Message message) {
        // Messages that arrive after the view is collected or inactive are dropped without calling
        // either hook.
        if (this.viewRef != null && this.viewRef.get() != null && viewRef.get().isActive()) {
            onBeforeHandle();
            onHandle(message);
        }
    }

    public abstract void onHandle(Message message);

    public abstract void onBeforeHandle();

    public abstract void cancel();
}
