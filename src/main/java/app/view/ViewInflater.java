/*
 * Builds the root view for an object implementing ViewLifecycle and then runs its binding hooks in
 * a fixed order. createView picks how to get the layout from the object's type and layout id. It
 * passes the result to the global defaultCallback, then calls beforeViewBind, bindView and, except
 * for Fragments, afterViewBind.
 */
package app.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.tags.LogCategories;

public final class ViewInflater {

    public static interface ViewSetter {
        void attachTo(View child);
    }

    public static interface ViewProvider {
        View getView(int layoutId);
    }

    public static OnViewCreated defaultCallback;

    public static View inflateLayout(Context context, @Nullable ViewGroup parent, int layoutId) {
        // attachToRoot is false, so parent only supplies layout parameters and the caller must
        // attach the view itself.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public static View createView(Context ctx, @Nullable ViewGroup parent, ViewLifecycle viewLifecycle, Bundle savedState) {

        int layoutId = viewLifecycle.getRootLayoutId();
        View rootView = null;

        // A positive id is inflated. For an id of 0 or less, only a ViewProvider can supply a
        // view, and it receives that id.
        if (layoutId > 0) {
            // 两种模式:普通和 merge 模式
            if (viewLifecycle instanceof ViewGroup) {
                // Merge mode: the lifecycle object is itself the root, and the layout is inflated
                // into it.
                rootView = (ViewGroup) viewLifecycle;
                ViewGroup.inflate(ctx, layoutId, (ViewGroup) rootView);
            } else {
                rootView = inflateLayout(ctx, parent, layoutId);
                if (viewLifecycle instanceof Activity) {
                    ((Activity) viewLifecycle).setContentView(rootView);
                } else if (viewLifecycle instanceof ViewSetter) {
                    ((ViewSetter) viewLifecycle).attachTo(rootView);
                }
            }
        } else {
            if (viewLifecycle instanceof ViewProvider) {
                rootView = ((ViewProvider) viewLifecycle).getView(layoutId);
            }
        }

        if (rootView != null) {
            if (defaultCallback != null) {
                defaultCallback.onViewCreated(ctx, rootView);
            }
            viewLifecycle.beforeViewBind(rootView);
            viewLifecycle.bindView(rootView);
            // Fragments skip afterViewBind here, which leaves that call to the caller.
            if (!(viewLifecycle instanceof Fragment)) {
                viewLifecycle.afterViewBind(rootView, savedState);
            }
        } else {
            LogCategories.FRAMEWORK.error("layout id not defined");
        }

        return rootView;
    }
}
