// Stand-in for the support design library's CoordinatorLayout (Google's repository only, not the
// registry): SmartRefreshLayout's kernel asks whether its parent is one. The app lays out none.
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context) {
        super(context);
    }
}
