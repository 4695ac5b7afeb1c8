/*
 * Single-method callback interface that is handed a root View.
 */
package app.view;

import android.view.View;

public interface OnViewBound {

    void onViewBound(View rootView);
}
