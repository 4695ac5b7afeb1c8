// Stand-in for the support design library's AppBarLayout (Google's repository only, not the
// registry): SmartRefreshLayout's kernel listens to its offset when it sits in a CoordinatorLayout.
// The app lays out none, so no offset ever changes.
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }

    /** How far the bar can scroll: its whole height. */
    public int getTotalScrollRange() {
        return getHeight();
    }
}
