package app.ui.views;

import android.content.Context;

import com.lc.lib.ui.control.InfoView;

/**
 * The error view PageStateController creates when no other class is set: the kit's InfoView.
 */
public class DefaultErrorView extends InfoView {

    public DefaultErrorView(Context context) {
        super(context, null);
    }
}
