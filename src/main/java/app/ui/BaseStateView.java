/*
 * Base for page state views. It holds the task action, the loaded and pending flags and the
 * loading message for subclasses, and offers a reflective helper that builds a view from its
 * class.
 */
package app.ui;

import android.content.Context;

import core.control.LoadingControl;
import core.control.ShowInfoControl;
import app.task.TaskAction;

/**
 * <h1>状态视图基类</h1>
 */
public abstract class BaseStateView implements LoadingControl, ShowInfoControl {
    public TaskAction taskAction;
    public boolean loaded = false;
    public boolean pending = false;
    public String loadingMsg;

    public String getLoadingMsg() {
        // Returns a fixed Chinese loading text while no message has been set.
        if (loadingMsg == null) {
            return "加载中...";
        }
        return loadingMsg;
    }

    /**
     * Always true here. PageStateController's show methods fall back to a toast and the idle state
     * when an override returns false.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Builds the instance through a public constructor that takes a single Context. A null class,
     * a missing constructor or any throwable from it yields null after the stack trace is printed,
     * so callers must check the result.
     */
    public <T> T createView(Context context, Class<T> viewClass) {
        T layout = null;
        if (viewClass != null) {

            try {

                layout = viewClass
                        .getConstructor(Context.class)
                        .newInstance(context);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        return layout;
    }

    public boolean isLoaded() {
        return loaded;
    }

}
