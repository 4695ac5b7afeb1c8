// Stand-in for LoadSir (com.kingja.loadsir, not served by Maven Central): only the members this app calls.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state switcher of one registered target: the target sits in a FrameLayout put in its place,
 * and each state page, once shown, is a sibling laid over it.
 *
 * @param <T> unused here; kept for the callers' {@code LoadService<*>}
 */
public class LoadService<T> {

    private final FrameLayout loadLayout;
    private final View target;
    private final List<Callback> callbacks;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, View> pages = new HashMap<>();

    LoadService(View target, List<Callback> callbacks, Callback.OnReloadListener onReloadListener) {
        this.target = target;
        this.callbacks = callbacks;
        this.onReloadListener = onReloadListener;
        this.loadLayout = new FrameLayout(target.getContext());
        ViewGroup.LayoutParams params = target.getLayoutParams();
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            if (params != null) {
                parent.addView(loadLayout, index, params);
            } else {
                parent.addView(loadLayout, index);
            }
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the page of the given callback class over the target and hides the target.
     *
     * @throws IllegalArgumentException when that class was not added to the LoadSir
     */
    public void showCallback(Class<? extends Callback> callbackClass) {
        final Callback callback = find(callbackClass);
        View page = pages.get(callbackClass);
        if (page == null) {
            page = callback.createView(loadLayout.getContext());
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!callback.handleReload(v.getContext(), v) && onReloadListener != null) {
                        onReloadListener.onReload(v);
                    }
                }
            });
            loadLayout.addView(page, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pages.put(callbackClass, page);
        }
        for (Map.Entry<Class<? extends Callback>, View> entry : pages.entrySet()) {
            entry.getValue().setVisibility(entry.getKey() == callbackClass ? View.VISIBLE : View.GONE);
        }
        target.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides any state page and shows the target again.
     */
    public void showSuccess() {
        for (View page : pages.values()) {
            page.setVisibility(View.GONE);
        }
        target.setVisibility(View.VISIBLE);
    }

    private Callback find(Class<? extends Callback> callbackClass) {
        for (Callback callback : callbacks) {
            if (callback.getClass() == callbackClass) {
                return callback;
            }
        }
        throw new IllegalArgumentException(callbackClass.getName() + " was not added to the LoadSir");
    }
}
