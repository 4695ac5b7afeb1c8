// Stand-in for LoadSir (com.kingja.loadsir, not served by Maven Central): only the members this app calls.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

/**
 * One state page (loading, empty, error…) that a LoadService can show over its target view.
 * Subclasses name the page's layout in {@link #onCreateView()}.
 */
public abstract class Callback {

    /**
     * Called when the user taps a state page whose callback does not handle the tap itself.
     */
    public interface OnReloadListener {
        void onReload(View v);
    }

    /**
     * @return the layout of this state page
     */
    protected abstract int onCreateView();

    /**
     * A tap on this state page: return true to keep it from reaching the OnReloadListener.
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /**
     * Inflates this state page; used by LoadService when the page is first shown.
     */
    public View createView(Context context) {
        return View.inflate(context, onCreateView(), null);
    }

    /**
     * Lets LoadService ask whether a tap is handled here (onReloadEvent is protected).
     */
    public boolean handleReload(Context context, View view) {
        return onReloadEvent(context, view);
    }
}
