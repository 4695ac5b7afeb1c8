// Stand-in for LoadSir (com.kingja.loadsir, not served by Maven Central): only the members this app calls.
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a set of state pages and wraps target views so that one of them can be shown over the
 * target. Built with {@link Builder}.
 */
public class LoadSir {

    private final List<Callback> callbacks;

    private LoadSir(Builder builder) {
        this.callbacks = Collections.unmodifiableList(new ArrayList<>(builder.callbacks));
    }

    /**
     * Wraps the target (it must sit in a parent) in a layout that can show this set's state pages
     * over it; the target stays visible until a page is shown.
     */
    public LoadService register(View target, Callback.OnReloadListener onReloadListener) {
        return new LoadService<>(target, callbacks, onReloadListener);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public LoadSir build() {
            return new LoadSir(this);
        }
    }
}
