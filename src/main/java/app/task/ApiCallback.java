/*
 * Base result callback that turns a task's outcome into UI feedback through three optional
 * controls: a loading indicator, an info display for errors and cancellation, and a success
 * display. onBeforeCall shows the loading indicator and onAfterCall dismisses it. onComplete sends
 * ApiResponse results to onSuccess or onFailure according to isSuccess. onException turns a
 * throwable into a failure ApiResponse and then classifies it again through dispatchError. Each
 * hook only logs when its control is null, so controls can be attached through setControl or the
 * single setters at any point before the callbacks fire.
 */
package app.task;

import android.util.Log;

import app.response.ErrorFactory;
import core.Loggers;
import core.control.ControlMarker;
import core.control.LoadingControl;
import core.control.ShowInfoControl;
import core.control.SuccessControl;
import app.http.ApiResponse;
import app.flags.DebugFlags;
import core.task.callback.ResultCallback;
import app.utils.MainThreadUtils;

import com.lc.stl.exception.BusinessException;
import com.lc.stl.exception.LfException;
import com.lc.stl.exception.NetworkNotAvailableException;
import com.lc.stl.exception.NetworkResultParserException;

import java.net.SocketException;
import java.net.UnknownHostException;

public abstract class ApiCallback<T> implements ResultCallback<T> {

    public LoadingControl iLoadingControl;
    public ShowInfoControl showInfoControl;
    public SuccessControl showSuccessControl;

    /**
     * Makes sure onFailure runs on the main thread: it is called directly when already there and
     * posted otherwise, in which case it runs after this method has returned.
     */
    public final void _doFailure(final ApiResponse response) {
        Log.d("LfApiTask", "doFailure()" + (response == null ? "" : response.toString()));
        if (MainThreadUtils.isMainThread()) {
            onFailure(response);
        } else {
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(response);
                }
            });
        }
    }

    public ShowInfoControl getShowInfoControl() {
        return showInfoControl;
    }

    @Override
    public void onAfterCall() {
        Log.d("LFCallBack", "onAfterCall()");
        if (iLoadingControl != null) {
            iLoadingControl.dismissLoading();
        }
    }

    @Override
    public void onBeforeCall() {
        Log.d("LFCallBack", "onBeforeCall()");
        if (iLoadingControl != null) {
            iLoadingControl.showLoading();
        }
    }

    @Override
    public void onCancelled() {
        if (DebugFlags.isDebug()) {
            Loggers.ERROR_REPORTER.debug("task is cancel");
        }
        if (showInfoControl != null) {
            showInfoControl.showCancel();
        }
    }

    @Override
    public void onComplete(T info) {
        Log.d("LFCallBack", "onComplete()" + (info == null ? "" : info.toString()));
        // A result that is not an ApiResponse, null included, is wrapped by ErrorFactory.success
        // and always counts as a success. This onFailure call runs on the current thread, not
        // through _doFailure.
        if (info instanceof ApiResponse) {
            ApiResponse dataResponse = (ApiResponse) info;
            if (dataResponse.isSuccess()) {
                onSuccess(dataResponse);
            } else {
                onFailure(dataResponse);
            }
        } else {
            onSuccess(ErrorFactory.success(info));
        }
    }

    /**
     * task 执行异常<br/>
     * 包括网路异常、解析异常、业务异常
     * <p>
     * NetworkResultParserException  网络数据不能解析
     * NetworkNotAvailableException  网络不可用异常
     * BusinessException             业务异常
     * </p>
     */
    @Override
    public void onException(Throwable e) {
        Log.d("LfApiTask", "onException()->" + e.getMessage());
        // Each branch builds a failure response: a BusinessException keeps its error code,
        // description and reminder; a NetworkNotAvailableException gets code -10086; any other
        // throwable gets -88888. The last two carry the exception message.
        if (e instanceof BusinessException) {
            BusinessException trException = (BusinessException) e;
            ApiResponse failInfo = ErrorFactory.businessFailure(trException.errorCode,
                    trException.errorDescription, trException.errorReminder);
            _doFailure(failInfo);
        } else if (e instanceof NetworkNotAvailableException) {
            ApiResponse failInfo = ErrorFactory.failure(-10086, e.getMessage());
            _doFailure(failInfo);
        } else {
            ApiResponse failInfo = ErrorFactory.failure(-88888, e.getMessage());
            _doFailure(failInfo);
        }
        // dispatchError runs at once on the current thread, so when _doFailure had to post,
        // onFailure may run after the error hooks.
        dispatchError(e);
    }

    /**
     * Calls the error callback that fits the exception.
     */
    public void dispatchError(Throwable e) {
        Log.d("LFCallBack", "onException:" + e.getMessage());
        // The checks run from top to bottom, so an exception that matches an earlier test never
        // reaches a later one. An LfException not caught above only has its message logged, while
        // any other throwable is itself passed to report.
        if (e instanceof NetworkNotAvailableException) {
            onNoNetwork(e);
        } else if (e instanceof NetworkResultParserException ||
                e instanceof SocketException || e instanceof UnknownHostException) {
            onNetworkError(e);
        } else if (e instanceof LfException) {
            Loggers.TRACE_LOGGER.log("on exception:%s", e.getMessage());
            onOtherError(e);
        } else {
            Loggers.TRACE_LOGGER.report(e, "on other exception");
            onOtherError(e);
        }
    }

    /**
     * Returns the result of showRemoteError, or false when no info control is set.
     */
    public boolean onFailure(ApiResponse failinfo) {
        Log.d("LFCallBack", "onFailure()" + (failinfo == null ? "" : failinfo.toString()));
        if (showInfoControl != null) {
            return showInfoControl.showRemoteError(failinfo);
        }
        return false;
    }

    /**
     * 当error是NetworkResultParserException、SocketException、UnknownHostException时回调
     */
    public void onNetworkError(Throwable e) {
        if (showInfoControl != null) {
            showInfoControl.showNetworkError(e);
        }
    }

    /**
     * 当error是NetworkNotAvailableException时回调
     */
    public void onNoNetwork(Throwable e) {
        if (showInfoControl != null) {
            showInfoControl.showNetworkError(e);
        }
    }

    /**
     * 当error不是以上几种异常时回调
     */
    public void onOtherError(Throwable e) {
        if (showInfoControl != null) {
            showInfoControl.showOtherError(e.getMessage(), e);
        }
    }

    /**
     * 当获取数据成功时
     */
    public void onSuccess(ApiResponse<T> info) {
        Log.d("LFCallBack", "onSuccess()" + (info == null ? "" : info.toString()));
        if (showSuccessControl != null) {
            showSuccessControl.showSuccess(info);
        }
    }

    public void onProgressInfo(Object info) {
    }

    /**
     * A provider that implements several control interfaces fills several fields at once. Fields
     * for interfaces it does not implement keep their old values, so passing null changes nothing.
     */
    public ApiCallback<T> setControl(ControlMarker provider) {
        if (provider instanceof LoadingControl) {
            iLoadingControl = (LoadingControl) provider;
        }
        if (provider instanceof ShowInfoControl) {
            showInfoControl = (ShowInfoControl) provider;
        }

        if (provider instanceof SuccessControl) {
            showSuccessControl = (SuccessControl) provider;
        }

        return this;
    }

    public ApiCallback<T> setLoading(LoadingControl provider) {
        this.iLoadingControl = provider;
        return this;
    }

    public ApiCallback<T> setShowInfoControl(ShowInfoControl provider) {
        this.showInfoControl = provider;
        return this;
    }

    public ApiCallback<T> setShowSuccessControl(SuccessControl provider) {
        this.showSuccessControl = provider;
        return this;
    }
}
