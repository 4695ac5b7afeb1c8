/*
 * Callback that createView calls through the static defaultCallback with each new root view.
 */
package app.view;

import android.content.Context;
import android.view.View;

public interface OnViewCreated {
    void onViewCreated(Context context, View view);
}
