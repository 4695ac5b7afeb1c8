/*
 * Switches a container between loading, error, content and idle displays, and serves as the target
 * task code reports progress and failures to. The constructor reuses loading and error views
 * already tagged inside the container. Otherwise setState creates them lazily from the configured
 * default classes and adds them to the container. Every show and dismiss method goes through
 * setState, which sets the visibility of the loading view, error view, content view and container,
 * then records the new state. Error paths fill the error view with a message, an icon and actions
 * that call back into the TaskAction.
 */
package app.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.views.DefaultErrorView;
import app.ui.views.DefaultLoadingView;

import app.context.AppContext;
import app.http.ApiResponse;
import app.task.TaskAction;
import app.ui2.ClickableText;
import app.toast.ToastUtils;

import app.tags.LogCategories;

import com.lc.btl.R;
import com.lc.stl.exception.EmptyException;
import com.lc.stl.exception.NetworkNotAvailableException;

/**
 * 页面状态控制
 */
public class PageStateController extends BaseStateView {
    public final int STATE_LOADING = 1;
    public final int STATE_ERROR = 2;
    public final int STATE_IDLE = 0;
    public final int STATE_CONTENT = 3;

    /**
     * -1 matches no state code, so the first setState call is never skipped by the same-state
     * check.
     */
    public int state = -1;

    public LoadingView loadingView;
    public ErrorView errorView;

    public ViewGroup containerView;
    public View contentView;
    /**
     * Static, so the class chosen applies to every controller that creates its view afterwards.
     * Null falls back to DefaultLoadingView or DefaultErrorView.
     */
    public static Class<? extends LoadingView> defaultLoadingViewClass;
    public static Class<? extends ErrorView> defaultErrorViewClass;
    /**
     * When true, showLoading does nothing and leaves the loading display to the caller. The other
     * show methods ignore this flag.
     */
    public boolean manual = false;
    public int emptyIcon = R.drawable.ic_no_datas;
    public String emptyMsg;

    public boolean showRetryButton = true;
    /**
     * Counts retry clicks from the network error view. From 2 onward, showNetworkError calls
     * showError instead of showErrorWithAction.
     */
    public int errorCount = 0;

    /**
     * Finds existing loading and error views by using their interface Class objects as view tags,
     * the same tags the ensure methods set on views they create. A null container leaves
     * containerView null. The loading and error states create views from containerView's context,
     * so they need a container.
     */
    public PageStateController(ViewGroup container, boolean manual) {
        this.manual = manual;
        if (container != null) {
            containerView = container;
            loadingView = (LoadingView) container.findViewWithTag(LoadingView.class);
            errorView = (ErrorView) container.findViewWithTag(ErrorView.class);
        }
    }

    public static void setDefaultErrorViewClass(Class<? extends ErrorView> clz) {
        defaultErrorViewClass = clz;
    }

    public static void setDefaultLoadingViewClass(Class<? extends LoadingView> clz) {
        defaultLoadingViewClass = clz;
    }

    @Override
    public void showLoading() {
        // Does nothing when unavailable or manual. Otherwise it enters the loading state, which
        // creates the loading view if needed, then pushes the current loading message into it.
        if (!isAvailable() || manual) {
            return;
        }
        setState(STATE_LOADING);

        if (loadingView != null) {
            String msg = getLoadingMsg();
            loadingView.setLoadingMsg(msg);
        }

    }

    @Override
    public void showCancel() {

    }

    @Override
    public boolean showRemoteError(ApiResponse response) {
        return false;
    }


    /**
     * Falls back to the lf_above_data_empty string when emptyMsg is null or empty.
     */
    public String getEmptyMsg() {
        if (TextUtils.isEmpty(emptyMsg)) {
            return getString(R.string.lf_above_data_empty);
        }
        return emptyMsg;
    }

    /**
     * Creates the error view only once and tags it with ErrorView.class, so a later controller on
     * the same container finds it. It is added at full size, centered. If reflective creation
     * returns null, nothing is added and null comes back, which is why callers still check
     * errorView.
     */
    private ErrorView ensureErrorView() {
        if (null == errorView) {
            Class<? extends ErrorView> clazz = defaultErrorViewClass == null ? DefaultErrorView.class : defaultErrorViewClass;
            errorView = super.createView(containerView.getContext(), clazz);
            if (null != errorView) {
                errorView.getView().setTag(ErrorView.class);
                View errorViewItem = errorView.getView();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                containerView.addView(errorViewItem, layoutParams);
            }
        }
        return errorView;
    }

    /**
     * Unlike the error path, the created view is used without a null check, so the loading view
     * class must have a public Context constructor. The view is added centered at wrap-content
     * size and tagged. Its double-tap listener reloads the task, but only once isLoaded is true
     * and a task action is set.
     */
    private LoadingView ensureLoadingView() {
        if (null == loadingView) {
            Class<? extends LoadingView> clazz = defaultLoadingViewClass == null ? DefaultLoadingView.class : defaultLoadingViewClass;
            loadingView = super.createView(containerView.getContext(), clazz);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            containerView.addView(loadingView.getView(), layoutParams);
            loadingView.getView().setTag(LoadingView.class);
            loadingView.getView().setOnTouchListener(new DoubleTapListener() {
                @Override
                public void onDoubleTap(View v) {
                    if (PageStateController.this.isLoaded()) {
                        if (null != taskAction) {
                            taskAction.reload();
                        }
                    }
                }
            });
        }
        return loadingView;
    }

    /**
     * Resolves string resources through AppContext rather than the container's context.
     */
    public String getString(int res) {
        return AppContext.getString(res);
    }

    /**
     * Does nothing when the state is unchanged, so a repeated call with the same code leaves
     * visibility as it is. Each branch sets the loading, error and content views and the container
     * explicitly, so the outcome does not depend on the previous state.
     */
    private void setState(int state_) {

        Log.d("setState--", "" + state_);
        if (state == state_) {
            return;
        }
        switch (state_) {
            case STATE_CONTENT:
                if (null != loadingView) {
                    loadingView.getView().setVisibility(View.GONE);
                }
                if (null != errorView) {
                    errorView.getView().setVisibility(View.GONE);
                }
                if (null != contentView) {
                    contentView.setVisibility(View.VISIBLE);
                }

                if (null != containerView) {
                    containerView.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_ERROR:
                // The error and loading branches create their view first so that it exists to be
                // made visible. The content and idle branches only change views that already
                // exist.
                ensureErrorView();
                if (null != loadingView) {
                    loadingView.getView().setVisibility(View.GONE);
                }
                if (null != errorView) {
                    errorView.getView().setVisibility(View.VISIBLE);
                }
                if (null != contentView) {
                    contentView.setVisibility(View.GONE);
                }

                if (null != containerView) {
                    containerView.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_LOADING:
                ensureLoadingView();
                if (null != loadingView) {
                    loadingView.getView().setVisibility(View.VISIBLE);
                }
                if (null != errorView) {
                    errorView.getView().setVisibility(View.GONE);
                }
                if (null != contentView) {
                    contentView.setVisibility(View.GONE);
                }

                if (null != containerView) {
                    containerView.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_IDLE:
            // Idle and any unknown code also hide the container, so the whole area disappears.
            default:
                if (null != loadingView) {
                    loadingView.getView().setVisibility(View.GONE);
                }
                if (null != errorView) {
                    errorView.getView().setVisibility(View.GONE);
                }
                if (null != contentView) {
                    contentView.setVisibility(View.GONE);
                }

                if (null != containerView) {
                    containerView.setVisibility(View.GONE);
                }
        }
        // The new state is recorded only after the visibility changes, so a same-state call is
        // skipped only once a state has been fully applied.
        this.state = state_;
    }

    /**
     * When unavailable, shows a no-more-data toast and goes idle. Otherwise it shows the content
     * view if one is attached. With no content view, it reuses the error state to show the empty
     * message and emptyIcon without actions.
     */
    public void showEmpty() {
        if (!isAvailable()) {
            showToast(getString(R.string.lf_above_toast_has_no_more));
            setState(STATE_IDLE);
            return;
        }

        if (contentView != null) {
            setState(STATE_CONTENT);
        } else {
            setState(STATE_ERROR);
            if (errorView != null) {
                errorView.showErrorWithAction(getEmptyMsg(), null, emptyIcon, (ClickableText[]) null);
            }
        }

    }

    @Override
    public void dismissLoading() {
        // Dismissing goes to the idle state, which hides the container along with the loading
        // view; it does not switch to content.
        setState(STATE_IDLE);
    }

    /**
     * 设置 task控制
     */
    @Override
    public void setTaskAction(TaskAction taskAction) {
        this.taskAction = taskAction;
    }

    @Override
    public void showNetworkError(Throwable ex) {
        // The message taken from the exception is used only for the toast when unavailable. The
        // error view always shows the fixed network error string.
        String error = getString(R.string.lf_above_toast_network_error);
        if (ex != null) {
            if (!TextUtils.isEmpty(ex.getMessage())) {
                error = ex.getMessage();
            }
        }
        if (!isAvailable()) {
            showToast(error);
            setState(STATE_IDLE);
            return;
        }
        setState(STATE_ERROR);
        if (errorView != null) {
            ClickableText[] actions = null;

            // With showRetryButton false, actions stays null and the error view gets no buttons.
            if (showRetryButton) {
                //重试按钮
                ClickableText retryAction1 = new ClickableText() {
                    @Override
                    public String getText() {
                        return getString(R.string.lf_above_btn_retry);
                    }

                    @Override
                    public void onClick() {
                        // Each retry click counts toward the errorCount threshold below.
                        // taskAction is dereferenced directly, so setTaskAction must have been
                        // called first.
                        PageStateController.this.errorCount++;
                        taskAction.retry();
                    }
                };

                //设置按钮
                ClickableText settingAction = new ClickableText() {
                    @Override
                    public String getText() {
                        return getString(R.string.lf_above_btn_set_network);
                    }

                    @Override
                    public void onClick() {
                        // Opens the system network settings through AppContext.
                        AppContext.openNetworkSettings();
                    }
                };
                actions = new ClickableText[]{retryAction1, settingAction};
            }

            // For example, after two retry clicks errorCount is 2, so the next display uses
            // showError instead of showErrorWithAction, with the same message, icon and actions.
            if (this.errorCount >= 2) {
                errorView.showError(getString(R.string.lf_above_show_network_error), R.drawable.ic_data_error
                        , actions);
            } else {
                errorView.showErrorWithAction(getString(R.string.lf_above_show_network_error), null, R.drawable.ic_data_error, actions);
            }

        }
    }

    @Override
    public void showOtherError(String error, Object ex) {
        // An empty or null message falls back to the generic lf_above_toast_other_error string.
        if (TextUtils.isEmpty(error)) {
            error = getString(R.string.lf_above_toast_other_error);
        }
        if (!isAvailable()) {
            showToast(error);
            setState(STATE_IDLE);
            return;
        }
        setState(STATE_ERROR);
        if (errorView != null) {

            //显示异常原因
            if (null != ex) {
                // These checks run only after the error state is set and the error view exists.
                // EmptyException is sent to showEmpty and NetworkNotAvailableException to
                // showNetworkError(null), each of which applies its own message. Any other
                // Throwable is logged under TASK and then shown with the generic handling below.
                if (ex instanceof EmptyException) {
                    showEmpty();
                    return;
                } else if (ex instanceof NetworkNotAvailableException) {
                    showNetworkError(null);
                    return;
                } else if (ex instanceof Throwable) {
                    LogCategories.TASK.errorThrowable((Throwable) ex);
                }
            }

            //重试按钮
            ClickableText retryAction1 = null;
            // Unlike the network error, only a retry action is offered, and it does not touch
            // errorCount.
            if (showRetryButton) {
                retryAction1 = new ClickableText() {
                    @Override
                    public String getText() {
                        return getString(R.string.lf_above_btn_retry);
                    }

                    @Override
                    public void onClick() {
                        taskAction.retry();
                    }
                };
            }


            // Passes a null action array rather than an empty one when there is no retry action.
            errorView.showErrorWithAction(error, null, R.drawable.ic_data_error, retryAction1 == null ? null : new ClickableText[]{retryAction1});

        }
    }

    /**
     * Toasts go through ToastUtils, so they are shown even when the state views are unavailable.
     */
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }
}
