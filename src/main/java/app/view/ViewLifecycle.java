/*
 * Hooks createView calls in order: getRootLayoutId, beforeViewBind, bindView, then afterViewBind.
 */
package app.view;

import android.os.Bundle;
import android.view.View;

public interface ViewLifecycle {

    int getRootLayoutId();

    void beforeViewBind(View root);

    void bindView(View root);

    void afterViewBind(View rootView, Bundle state);

}
