/*
 * Extends ApiCallback so its callbacks can be redirected to another ApiCallback, the interceptor.
 * Each overridden hook forwards to the interceptor when one is set and otherwise falls back to the
 * inherited ApiCallback behavior. It also serves as a TaskCallback for ApiResponse results, and
 * its failure path runs doGlobalFailHandler before onFailure on the main thread. Subclasses cannot
 * override the final hooks, so setting an interceptor is the only way to change those.
 */
package app.task;

import android.util.Log;

import androidx.annotation.CallSuper;

import app.util2.JsonUtils;
import app.response.ErrorFactory;
import core.Loggers;
import core.control.ShowInfoControl;
import app.http.ApiResponse;
import core.task.callback.TaskCallback;
import app.utils.MainThreadUtils;

import com.lc.stl.exception.BusinessException;
import com.lc.stl.exception.NetworkNotAvailableException;

public abstract class InterceptableTask<T> extends ApiCallback<T> implements TaskCallback<ApiResponse<T>> {

    /**
     * Empty hook for subclasses, run just before onFailure on each failure that goes through
     * doFailure.
     */
    public void doGlobalFailHandler(ApiResponse response) {
    }

    /**
     * When null, this object handles its own callbacks.
     */
    private ApiCallback<T> interceptor;

    public InterceptableTask() {
    }

    public InterceptableTask(ApiCallback<T> interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Follows the same main-thread rule as _doFailure, but the global handler comes first and both
     * run back to back in one step on the main thread.
     */
    public final void doFailure(final ApiResponse response) {
        Log.d("LfApiTask", "doFailure()" + (response == null ? "" : response.toString()));
        if (MainThreadUtils.isMainThread()) {
            doGlobalFailHandler(response);
            onFailure(response);
        } else {
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    doGlobalFailHandler(response);
                    onFailure(response);
                }
            });
        }
    }

    public ApiCallback<T> getInterceptor() {
        // Returns this when no interceptor is set, so the caller always gets a callback object.
        return interceptor != null ? interceptor : this;
    }

    @Override
    public final ShowInfoControl getShowInfoControl() {
        return interceptor != null ? interceptor.getShowInfoControl() : super.getShowInfoControl();
    }

    @CallSuper
    @Override
    public void onAfterCall() {
        Log.d("LfApiTask", "onAfterCall()");
        if (interceptor != null) {
            interceptor.onAfterCall();
        } else {
            super.onAfterCall();
        }
    }

    @CallSuper
    @Override
    public void onBeforeCall() {
        Log.d("LfApiTask", "onBeforeCall()");
        if (interceptor != null) {
            interceptor.onBeforeCall();
        } else {
            super.onBeforeCall();
        }
    }

    @Override
    public final void onCancelled() {
        Log.d("LfApiTask", "onCancelled()");
        if (interceptor != null) {
            interceptor.onCancelled();
        } else {
            super.onCancelled();
        }
    }

    /**
     * task 执行异常<br/>
     * 包括网路异常、解析异常、业务异常
     * <p>
     * 	NetworkResultParserException  网络数据不能解析
     * 	NetworkNotAvailableException  网络不可用异常
     * 	BusinessException             业务异常
     * </p>
     */
    @Override
    public void onException(Throwable e) {
        Log.d("LfApiTask", "onException()->" + e.getMessage());
        if (e instanceof BusinessException) {
            BusinessException trException = (BusinessException) e;
            ApiResponse failInfo = ErrorFactory.businessFailure(trException.errorCode,
                    trException.errorDescription, trException.errorReminder);
            // Differs from ApiCallback.onException only in calling doFailure, so
            // doGlobalFailHandler also sees failures built from exceptions.
            doFailure(failInfo);
        } else if (e instanceof NetworkNotAvailableException) {
            ApiResponse failInfo = ErrorFactory.failure(-10086, e.getMessage());
            doFailure(failInfo);
        } else {
            ApiResponse failInfo = ErrorFactory.failure(-88888, e.getMessage());
            doFailure(failInfo);
        }

        // Runs synchronously, and the error hooks it calls are final and forward to the
        // interceptor when one is set.
        dispatchError(e);
    }

    @Override
    public boolean onFailure(ApiResponse failinfo) {
        Log.d("LfApiTask", "onFailure()" + (failinfo == null ? "" : failinfo.toString()));
        if (interceptor != null) {
            return interceptor.onFailure(failinfo);
        } else {
            return super.onFailure(failinfo);
        }
    }

    @Override
    public final void onNetworkError(Throwable e) {
        if (interceptor != null) {
            interceptor.onNetworkError(e);
        } else {
            super.onNetworkError(e);
        }
    }

    @Override
    public final void onNoNetwork(Throwable e) {
        if (interceptor != null) {
            interceptor.onNoNetwork(e);
        } else {
            super.onNoNetwork(e);
        }
    }

    @Override
    public final void onOtherError(Throwable e) {
        if (interceptor != null) {
            interceptor.onOtherError(e);
        } else {
            super.onOtherError(e);
        }
    }

    @Override
    public void onSuccess(ApiResponse<T> info) {
        // Unlike the parent, this logs the whole response as JSON, and the serialization happens
        // on every success.
        Log.d("LfApiTask", "onSuccess()" + JsonUtils.toJson(info));
        if (interceptor != null) {
            interceptor.onSuccess(info);
        } else {
            super.onSuccess(info);
        }
    }

    /**
     * Always posts, even from the main thread, so onProgressInfo runs later. It is called on this
     * object, not on the interceptor, and any throwable it raises is reported instead of
     * propagated.
     */
    public final void postProgressInfo(final Object info) {
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onProgressInfo(info);
                } catch (Throwable e) {
                    Loggers.ERROR_REPORTER.report(e);
                }
            }
        });
    }

    /**
     * Can be changed after construction; later hooks go to the new value, and null brings back the
     * inherited behavior.
     */
    public InterceptableTask<T> setInterceptor(ApiCallback<T> interceptor) {
        this.interceptor = interceptor;
        return this;
    }
}
