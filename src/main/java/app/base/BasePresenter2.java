/*
 * Base for presenters that serve one view. It holds the view only weakly and, on onDestroy,
 * cancels the handlers gathered in handlerList.
 */
package app.base;

import android.content.Intent;

import java.lang.ref.WeakReference;

public abstract class BasePresenter2<T extends BaseView> implements LifecycleCallback {

    public HandlerList handlerList;
    public WeakReference<T> viewRef;

    public BasePresenter2(T view) {
        // The weak reference lets the view be collected while requests are still pending, so
        // callers must check get() for null.
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onDestroy() {
        cancelAll();
    }

    public final void cancelAll() {
        // handlerList may be unset, in which case destroying cancels nothing.
        if (handlerList != null) {
            handlerList.cancelAll();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
