package app.ui.views;

import android.content.Context;

import com.lc.lib.ui.control.LoadingView;

/**
 * The loading view PageStateController creates when no other class is set: the kit's LoadingView.
 */
public class DefaultLoadingView extends LoadingView {

    public DefaultLoadingView(Context context) {
        super(context, null);
    }
}
