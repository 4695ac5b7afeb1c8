package app.ui.base.view.state;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.http.ApiResponse;
import app.task.TaskAction;
import core.control.LoadingControl;
import core.control.ShowInfoControl;

/**
 * Page state over one container view: a progress bar while loading, and a message while an error
 * is shown (a tap on it retries the task through the TaskAction).
 */
public class ViewStateControl implements LoadingControl, ShowInfoControl {

    public final ViewGroup container;
    /** True: showLoading does nothing, the page shows its own loading state. */
    public final boolean manual;
    public TaskAction taskAction;
    public ProgressBar loadingView;
    public TextView errorView;

    public ViewStateControl(ViewGroup container, boolean manual) {
        this.container = container;
        this.manual = manual;
    }

    /**
     * @param view   the container that shows the state views (its parent when it is no container)
     * @param manual true to skip the automatic loading display
     */
    public static ViewStateControl create(View view, boolean manual) {
        ViewGroup container = null;
        if (view instanceof ViewGroup) {
            container = (ViewGroup) view;
        } else if (view != null && view.getParent() instanceof ViewGroup) {
            container = (ViewGroup) view.getParent();
        }
        return new ViewStateControl(container, manual);
    }

    @Override
    public void showLoading() {
        if (container == null || manual) {
            return;
        }
        hideError();
        if (loadingView == null) {
            loadingView = new ProgressBar(container.getContext());
            container.addView(loadingView, centered(ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCancel() {
        dismissLoading();
    }

    @Override
    public void showNetworkError(Throwable e) {
        showError(e == null || TextUtils.isEmpty(e.getMessage()) ? "network error" : e.getMessage());
    }

    @Override
    public void showOtherError(String message, Object data) {
        showError(TextUtils.isEmpty(message) ? "error" : message);
    }

    @Override
    public boolean showRemoteError(ApiResponse response) {
        if (response == null || container == null) {
            return false;
        }
        showError(TextUtils.isEmpty(response.desc()) ? "error " + response.getCode() : response.desc());
        return true;
    }

    @Override
    public void setTaskAction(TaskAction taskAction) {
        this.taskAction = taskAction;
    }

    /**
     * Shows the message over the container; a tap hides it and retries the task.
     */
    public void showError(String message) {
        dismissLoading();
        if (container == null) {
            return;
        }
        if (errorView == null) {
            errorView = new TextView(container.getContext());
            errorView.setGravity(Gravity.CENTER);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                    if (taskAction != null) {
                        taskAction.retry();
                    }
                }
            });
            container.addView(errorView, centered(ViewGroup.LayoutParams.MATCH_PARENT));
        }
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private static FrameLayout.LayoutParams centered(int size) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        return params;
    }
}
